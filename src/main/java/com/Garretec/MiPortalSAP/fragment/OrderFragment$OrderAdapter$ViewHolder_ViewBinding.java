/*
 * Fills the six text fields of an order row's view holder from a row view, and later clears them.
 * Each field is found by id in the given row view and cast to TextView through
 * Utils.findRequiredViewAsType. That call fails on a missing or mistyped view and names the field
 * in its message. unbind drops the held holder before nulling its fields, so a second call throws
 * IllegalStateException.
 */
package com.Garretec.MiPortalSAP.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.Garretec.MiPortalSAP.R;

public class OrderFragment$OrderAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Set only by the constructor, and null once unbind has run.
   */
  private OrderFragment.OrderAdapter.ViewHolder target;

  @UiThread
  public OrderFragment$OrderAdapter$ViewHolder_ViewBinding(OrderFragment.OrderAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.tvOrderTitle = Utils.findRequiredViewAsType(source, R.id.tv_order_title, "field 'tvOrderTitle'", TextView.class);
    target.tvOrderStatus = Utils.findRequiredViewAsType(source, R.id.tv_order_status, "field 'tvOrderStatus'", TextView.class);
    target.tvGoodsName = Utils.findRequiredViewAsType(source, R.id.tv_goods_name, "field 'tvGoodsName'", TextView.class);
    target.tvOrderDate = Utils.findRequiredViewAsType(source, R.id.tv_order_date, "field 'tvOrderDate'", TextView.class);
    target.tvGoodsNum = Utils.findRequiredViewAsType(source, R.id.tv_goods_num, "field 'tvGoodsNum'", TextView.class);
    target.tvGoodsPriceTotal = Utils.findRequiredViewAsType(source, R.id.tv_goods_price_total, "field 'tvGoodsPriceTotal'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderFragment.OrderAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvOrderTitle = null;
    target.tvOrderStatus = null;
    target.tvGoodsName = null;
    target.tvOrderDate = null;
    target.tvGoodsNum = null;
    target.tvGoodsPriceTotal = null;
  }
}
