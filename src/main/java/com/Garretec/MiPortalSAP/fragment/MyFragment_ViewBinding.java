/*
 * Links MyFragment's view fields to the views of an inflated layout and later clears them. The
 * constructor looks up each id in the source view and casts it to the field's type.
 * Utils.findRequiredViewAsType fails when a required view is missing or has the wrong type, and
 * its message names the field. unbind works once: it drops the target and then sets every bound
 * field to null, so a second call throws IllegalStateException.
 */
package com.Garretec.MiPortalSAP.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.Garretec.MiPortalSAP.R;
import com.Garretec.MiPortalSAP.utils.NavigationBar;

public class MyFragment_ViewBinding implements Unbinder {
  /**
   * Set only in the constructor. A null value marks the bindings as already cleared.
   */
  private MyFragment target;

  @UiThread
  public MyFragment_ViewBinding(MyFragment target, View source) {
    this.target = target;

    target.navBar = Utils.findRequiredViewAsType(source, R.id.nav_bar, "field 'navBar'", NavigationBar.class);
    target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", RelativeLayout.class);
    target.tvAccount = Utils.findRequiredViewAsType(source, R.id.tv_account, "field 'tvAccount'", TextView.class);
    target.etReceiver = Utils.findRequiredViewAsType(source, R.id.et_receiver, "field 'etReceiver'", TextView.class);
    target.etAddress = Utils.findRequiredViewAsType(source, R.id.et_address, "field 'etAddress'", TextView.class);
    target.mSpinner = Utils.findRequiredViewAsType(source, R.id.et_companies, "field 'mSpinner'", Spinner.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navBar = null;
    target.loading = null;
    target.tvAccount = null;
    target.etReceiver = null;
    target.etAddress = null;
    target.mSpinner = null;
    target.content = null;
  }
}
