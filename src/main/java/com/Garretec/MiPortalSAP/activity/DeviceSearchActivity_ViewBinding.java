/*
 * Copies the views of DeviceSearchActivity's layout into its fields, and clears them on unbind.
 * The layout holds a title bar, panels for three states and a failure state, Wi-Fi name and
 * password inputs, a round progress view, a goods list, a loading overlay and a company label.
 * Each lookup is required, so binding fails at once if any id is missing or has another view type.
 * unbind nulls the same fields in the same order and may run only once.
 */
package com.Garretec.MiPortalSAP.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.Garretec.MiPortalSAP.R;
import com.Garretec.MiPortalSAP.view.RoundProgressBar;

public class DeviceSearchActivity_ViewBinding implements Unbinder {
  private DeviceSearchActivity target;

  @UiThread
  public DeviceSearchActivity_ViewBinding(DeviceSearchActivity target) {
    // The decor view spans the whole window, so views anywhere in the activity's layout are found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DeviceSearchActivity_ViewBinding(DeviceSearchActivity target, View source) {
    this.target = target;

    target.rlBack = Utils.findRequiredViewAsType(source, R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.rlRight = Utils.findRequiredViewAsType(source, R.id.rl_right, "field 'rlRight'", RelativeLayout.class);
    target.rlTitleBar = Utils.findRequiredViewAsType(source, R.id.rl_title_bar, "field 'rlTitleBar'", RelativeLayout.class);
    target.ivDeviceRecovery = Utils.findRequiredViewAsType(source, R.id.iv_device_recovery, "field 'ivDeviceRecovery'", ImageView.class);
    target.btnConfirm = Utils.findRequiredViewAsType(source, R.id.btn_confirm, "field 'btnConfirm'", Button.class);
    target.rlState1 = Utils.findRequiredViewAsType(source, R.id.rl_state_1, "field 'rlState1'", RelativeLayout.class);
    target.ivWifi = Utils.findRequiredViewAsType(source, R.id.iv_wifi, "field 'ivWifi'", ImageView.class);
    target.etWifiName = Utils.findRequiredViewAsType(source, R.id.et_wifi_name, "field 'etWifiName'", EditText.class);
    target.etWifiPwd = Utils.findRequiredViewAsType(source, R.id.et_wifi_pwd, "field 'etWifiPwd'", EditText.class);
    target.tvSpecialHint = Utils.findRequiredViewAsType(source, R.id.tv_special_hint, "field 'tvSpecialHint'", TextView.class);
    target.nextBtn = Utils.findRequiredViewAsType(source, R.id.next_btn, "field 'nextBtn'", Button.class);
    target.rlState2 = Utils.findRequiredViewAsType(source, R.id.rl_state_2, "field 'rlState2'", RelativeLayout.class);
    // progressBar is bound to roundProgressBar1 as a RoundProgressBar. progressbar, bound further
    // down with a lower-case b, is a separate stock ProgressBar; the two names differ only in
    // case.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.roundProgressBar1, "field 'progressBar'", RoundProgressBar.class);
    target.tvSearchHint = Utils.findRequiredViewAsType(source, R.id.tv_search_hint, "field 'tvSearchHint'", TextView.class);
    target.btnCancel = Utils.findRequiredViewAsType(source, R.id.btn_cancel, "field 'btnCancel'", Button.class);
    target.rlState3 = Utils.findRequiredViewAsType(source, R.id.rl_state_3, "field 'rlState3'", RelativeLayout.class);
    // etDeviceName is declared here as a TextView, not the EditText used in DeviceEditActivity, so
    // the type check accepts any TextView, an EditText included.
    target.etDeviceName = Utils.findRequiredViewAsType(source, R.id.et_device_name, "field 'etDeviceName'", TextView.class);
    target.listGoods = Utils.findRequiredViewAsType(source, R.id.list_goods, "field 'listGoods'", ListView.class);
    target.rl0 = Utils.findRequiredViewAsType(source, R.id.rl_0, "field 'rl0'", LinearLayout.class);
    target.btnRetry = Utils.findRequiredViewAsType(source, R.id.btn_retry, "field 'btnRetry'", Button.class);
    target.rlStateFailure = Utils.findRequiredViewAsType(source, R.id.rl_state_failure, "field 'rlStateFailure'", RelativeLayout.class);
    target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", RelativeLayout.class);
    target.tvLoading = Utils.findRequiredViewAsType(source, R.id.tv_loading, "field 'tvLoading'", TextView.class);
    target.progressbar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressbar'", ProgressBar.class);
    // llConfigFail is checked as a RelativeLayout despite its ll prefix, so the view with id
    // ll_config_fail must be a RelativeLayout or binding fails.
    target.llConfigFail = Utils.findRequiredViewAsType(source, R.id.ll_config_fail, "field 'llConfigFail'", RelativeLayout.class);
    // companyName is bound to id ts_company; the field name and the id differ, so searching by one
    // will not find the other.
    target.companyName = Utils.findRequiredViewAsType(source, R.id.ts_company, "field 'companyName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceSearchActivity target = this.target;
    // target is cleared before the fields, so a repeated unbind throws instead of touching the
    // activity again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlBack = null;
    target.tvTitle = null;
    target.rlRight = null;
    target.rlTitleBar = null;
    target.ivDeviceRecovery = null;
    target.btnConfirm = null;
    target.rlState1 = null;
    target.ivWifi = null;
    target.etWifiName = null;
    target.etWifiPwd = null;
    target.tvSpecialHint = null;
    target.nextBtn = null;
    target.rlState2 = null;
    target.progressBar = null;
    target.tvSearchHint = null;
    target.btnCancel = null;
    target.rlState3 = null;
    target.etDeviceName = null;
    target.listGoods = null;
    target.rl0 = null;
    target.btnRetry = null;
    target.rlStateFailure = null;
    target.loading = null;
    target.tvLoading = null;
    target.progressbar = null;
    target.llConfigFail = null;
    target.companyName = null;
  }
}
