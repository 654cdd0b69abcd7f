/*
 * Copies the views of DeviceDetailActivity's layout into the activity's fields, and clears them
 * again on unbind. The one-argument constructor searches the window's decor view. The two-argument
 * one searches any root view it is given. Each lookup is required, so binding fails at once when
 * an id is absent or its view has a different type. unbind may run only once: it drops the held
 * activity first, then nulls each field it set.
 */
package com.Garretec.MiPortalSAP.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.Garretec.MiPortalSAP.R;
import com.Garretec.MiPortalSAP.utils.NavigationBar;

public class DeviceDetailActivity_ViewBinding implements Unbinder {
  private DeviceDetailActivity target;

  @UiThread
  public DeviceDetailActivity_ViewBinding(DeviceDetailActivity target) {
    // Passing the decor view makes the whole window the search root, so views anywhere in the
    // activity's content are found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DeviceDetailActivity_ViewBinding(DeviceDetailActivity target, View source) {
    this.target = target;

    target.navBar = Utils.findRequiredViewAsType(source, R.id.nav_bar, "field 'navBar'", NavigationBar.class);
    target.ivGoodPic = Utils.findRequiredViewAsType(source, R.id.iv_good_pic, "field 'ivGoodPic'", ImageView.class);
    target.tvGoodsName = Utils.findRequiredViewAsType(source, R.id.tv_goods_name, "field 'tvGoodsName'", TextView.class);
    target.tvMacAddress = Utils.findRequiredViewAsType(source, R.id.tv_mac_address, "field 'tvMacAddress'", TextView.class);
    target.rlRight = Utils.findRequiredViewAsType(source, R.id.rl_right, "field 'rlRight'", RelativeLayout.class);
    // spLine is looked up as a plain View, so no type check is made for it; any view with this id
    // will do.
    target.spLine = Utils.findRequiredView(source, R.id.sp_line, "field 'spLine'");
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceDetailActivity target = this.target;
    // A second call finds target already null and throws rather than quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navBar = null;
    target.ivGoodPic = null;
    target.tvGoodsName = null;
    target.tvMacAddress = null;
    target.rlRight = null;
    target.spLine = null;
  }
}
