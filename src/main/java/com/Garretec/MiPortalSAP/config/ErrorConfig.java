/*
 * Turns a server error code into a localized message taken from string resources.
 */
package com.Garretec.MiPortalSAP.config;

import android.content.Context;

import com.Garretec.MiPortalSAP.R;

/** 错误码解析
 */

public class ErrorConfig {
    /**
     * Codes 10000 through 10006 and 10008 each map to their own message. Every other value, such
     * as 10007 or a negative number, falls through to the unknown-error string. RegisterActivity
     * calls this only for non-zero codes.
     */
    public static String getErrorString(Context context, int error_code) {
        if (error_code == 10000) {
            return context.getString(R.string.erro_params);
        } else if (error_code == 10001) {
            return context.getString(R.string.error_system);
        } else if (error_code == 10002) {
            return context.getString(R.string.not_login);
        } else if (error_code == 10003) {
            return context.getString(R.string.accout_registed);
        } else if (error_code == 10004) {
            return context.getString(R.string.account_not_alive);
        } else if (error_code == 10005) {
            return context.getString(R.string.pwd_wrong);
        } else if (error_code == 10006) {
            return context.getString(R.string.illegal_device);
        } else if (error_code == 10008) {
            return context.getString(R.string.device_associate);
        } else {
            return context.getString(R.string.unknow_error);
        }
    }
}
