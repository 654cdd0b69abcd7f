/*
 * Base screen that manages a single progress dialog and sends the user back to the login screen
 * when a server reply reports that the login is missing or has expired.
 */
package com.Garretec.MiPortalSAP.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import com.Garretec.MiPortalSAP.R;

/**
 * 所有界面的基类：进度框和登录失效后的重新登录
 */
public class BaseActivity extends AppCompatActivity {
    /** 未登录或登录已失效，见ErrorConfig */
    public static final int ERROR_NOT_LOGIN = 10002;

    /**
     * At most one dialog is tracked; closeProgressLayer clears it.
     */
    private ProgressDialog progressDialog;

    /**
     * 状态栏与标题栏同色
     */
    protected void initSystemBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }
    }

    public void showProgressLayer(String title, String msg) {
        // Closing any earlier dialog first keeps repeated calls from leaving an orphaned dialog on
        // screen.
        closeProgressLayer();
        progressDialog = ProgressDialog.show(this, title, msg);
    }

    public void closeProgressLayer() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Cleared even if the dialog was already hidden, so a later show starts fresh.
        progressDialog = null;
    }

    /**
     * 登录失效时回到登录界面
     */
    public void reSignUp(int errorCode) {
        // Every other error code is ignored here; callers show their own message.
        if (errorCode == ERROR_NOT_LOGIN) {
            Intent intent = new Intent(this, LoginActivity.class);
            // NEW_TASK together with CLEAR_TASK empties the back stack, so Back from the login
            // screen cannot return to screens that need the old session.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
    }
}
