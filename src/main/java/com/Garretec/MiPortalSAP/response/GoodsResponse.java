/*
 * Reply carrying the goods list, parsed by Gson.
 */
package com.Garretec.MiPortalSAP.response;

import com.Garretec.MiPortalSAP.model.Goods;

import java.util.List;

/**
 * 商品（耗材）列表回复。
 */
public class GoodsResponse extends BaseResponse {
    /**
     * Null if the reply omits goodsList.
     */
    private List<Goods> goodsList;

    public List<Goods> getGoodsList() {
        return goodsList;
    }
}
