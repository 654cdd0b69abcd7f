/*
 * Order page reply; it is Serializable so that it can be passed as an Intent extra.
 */
package com.Garretec.MiPortalSAP.response;

import com.Garretec.MiPortalSAP.model.Order;

import java.io.Serializable;
import java.util.List;

/**
 * 订单列表回复。Serializable，因为新订单提醒把它作为 Intent 的 "data" 传给 MainActivity。
 */
public class OrderResponse extends BaseResponse implements Serializable {
    /**
     * A fixed value, so the Intent extra deserializes without a computed serialVersionUID.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Order must also be Serializable, or writing this reply into an Intent fails.
     */
    private List<Order> orderList;
    private int orderPageSum;//总页数

    public List<Order> getOrderList() {
        return orderList;
    }

    public int getOrderPageSum() {
        return orderPageSum;
    }
}
