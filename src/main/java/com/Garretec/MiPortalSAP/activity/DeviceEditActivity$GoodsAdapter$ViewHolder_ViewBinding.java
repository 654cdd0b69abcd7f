/*
 * Fills the three view fields of one goods list row's ViewHolder from that row's root view, and
 * clears them on unbind. There is no decor-view constructor, so the caller must pass the row view,
 * as ViewHolder does through ButterKnife.bind.
 */
package com.Garretec.MiPortalSAP.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.Garretec.MiPortalSAP.R;

public class DeviceEditActivity$GoodsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DeviceEditActivity.GoodsAdapter.ViewHolder target;

  @UiThread
  public DeviceEditActivity$GoodsAdapter$ViewHolder_ViewBinding(DeviceEditActivity.GoodsAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // cb_check must be a RadioButton, or binding fails; the adapter sets its checked state from
    // Goods.isChecked each time the row is drawn.
    target.cbCheck = Utils.findRequiredViewAsType(source, R.id.cb_check, "field 'cbCheck'", RadioButton.class);
    target.ivGoodPic = Utils.findRequiredViewAsType(source, R.id.iv_good_pic, "field 'ivGoodPic'", ImageView.class);
    target.tvGoodsName = Utils.findRequiredViewAsType(source, R.id.tv_goods_name, "field 'tvGoodsName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceEditActivity.GoodsAdapter.ViewHolder target = this.target;
    // target is cleared before the fields, so a repeated unbind throws instead of touching the
    // holder again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cbCheck = null;
    target.ivGoodPic = null;
    target.tvGoodsName = null;
  }
}
