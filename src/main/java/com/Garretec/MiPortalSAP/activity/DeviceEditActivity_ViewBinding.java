/*
 * Copies the seven views of the device edit screen into DeviceEditActivity's fields, and clears
 * them on unbind. The decor-view constructor makes the whole window the search root. Each lookup
 * is required and type-checked, so a missing id or a different view type fails at bind time, and
 * layout and field types must change together. After unbind the activity's view fields are null,
 * and a second unbind throws.
 */
package com.Garretec.MiPortalSAP.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.Garretec.MiPortalSAP.R;
import com.Garretec.MiPortalSAP.utils.NavigationBar;

public class DeviceEditActivity_ViewBinding implements Unbinder {
  private DeviceEditActivity target;

  @UiThread
  public DeviceEditActivity_ViewBinding(DeviceEditActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DeviceEditActivity_ViewBinding(DeviceEditActivity target, View source) {
    this.target = target;

    target.navBar = Utils.findRequiredViewAsType(source, R.id.nav_bar, "field 'navBar'", NavigationBar.class);
    // et_device_name must be an EditText, since save reads its text and the row click listener
    // writes the chosen goods name into it.
    target.etDeviceName = Utils.findRequiredViewAsType(source, R.id.et_device_name, "field 'etDeviceName'", EditText.class);
    target.listGoods = Utils.findRequiredViewAsType(source, R.id.list_goods, "field 'listGoods'", ListView.class);
    target.rl0 = Utils.findRequiredViewAsType(source, R.id.rl_0, "field 'rl0'", LinearLayout.class);
    target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", RelativeLayout.class);
    target.tvLoading = Utils.findRequiredViewAsType(source, R.id.tv_loading, "field 'tvLoading'", TextView.class);
    target.progressbar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressbar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceEditActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navBar = null;
    target.etDeviceName = null;
    target.listGoods = null;
    target.rl0 = null;
    target.loading = null;
    target.tvLoading = null;
    target.progressbar = null;
  }
}
