/*
 * Goods item filled by Gson from the goods list reply; the constructor also allows creating one by
 * hand.
 */
package com.Garretec.MiPortalSAP.model;

/**
 * 耗材（商品），由服务器的商品列表回复经 Gson 填充。checked 只是列表里的选中标志，不参与 JSON。
 */
public class Goods {

    private String goodsName;//耗材名称
    private String goodsPictureUrl;//耗材图片
    private String goodsPrice;//耗材单价
    private String orderMarking;//制单标识
    /**
     * Marked transient, so Gson neither reads nor writes it and it starts false for every parsed
     * item.
     */
    private transient boolean checked;//列表中是否选中

    public Goods(String goodsName, String goodsPictureUrl, String goodsPrice, String orderMarking) {
        this.goodsName = goodsName;
        this.goodsPictureUrl = goodsPictureUrl;
        this.goodsPrice = goodsPrice;
        this.orderMarking = orderMarking;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getGoodsPictureUrl() {
        return goodsPictureUrl;
    }

    public String getGoodsPrice() {
        return goodsPrice;
    }

    public String getOrderMarking() {
        return orderMarking;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
