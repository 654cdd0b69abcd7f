/*
 * Binds the three views of a goods list row into a ViewHolder by id when it is constructed, and
 * clears them again on unbind. Each field-name string is used to label the view in the error
 * raised when that id is missing from the row.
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

public class DeviceSearchActivity$GoodsAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Held until unbind so that the row's fields can be cleared.
   */
  private DeviceSearchActivity.GoodsAdapter.ViewHolder target;

  @UiThread
  public DeviceSearchActivity$GoodsAdapter$ViewHolder_ViewBinding(DeviceSearchActivity.GoodsAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.cbCheck = Utils.findRequiredViewAsType(source, R.id.cb_check, "field 'cbCheck'", RadioButton.class);
    target.ivGoodPic = Utils.findRequiredViewAsType(source, R.id.iv_good_pic, "field 'ivGoodPic'", ImageView.class);
    target.tvGoodsName = Utils.findRequiredViewAsType(source, R.id.tv_goods_name, "field 'tvGoodsName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceSearchActivity.GoodsAdapter.ViewHolder target = this.target;
    // A second unbind throws because the first one set target to null, so each binding can be
    // released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cbCheck = null;
    target.ivGoodPic = null;
    target.tvGoodsName = null;
  }
}
