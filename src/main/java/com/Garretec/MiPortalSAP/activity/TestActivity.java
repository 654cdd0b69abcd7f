/*
 * Test screen that, on start, checks whether the app holds the SYSTEM_ALERT_WINDOW permission and
 * toasts the result. Two further helpers show a UTC time value next to System.currentTimeMillis,
 * and a CRC16 over a fixed four-byte array.
 */
package com.Garretec.MiPortalSAP.activity;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.Garretec.MiPortalSAP.R;
import com.Garretec.MiPortalSAP.utils.GetUTCTimeUtil;
import com.Garretec.MiPortalSAP.utils.ToastUtils;
import com.ogemray.smartconfig4.udp.CRC;

public class TestActivity extends Activity {

    String TAG = TestActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        alertDialog();
    }

    private void alertDialog() {
        String permission = "android.permission.SYSTEM_ALERT_WINDOW";
        String packname = this.getPackageName();
        int result = this.getPackageManager().checkPermission(permission, packname);
        if (result == PackageManager.PERMISSION_GRANTED) {
            ToastUtils.show(this, "有这个权限");
        } else {
            ToastUtils.show(this, "没有这个权限");
        }
    }

    private void timeTest() {
        int time = GetUTCTimeUtil.getUTCTimeInt();
        ToastUtils.show(this, "time" + time);

        Log.e(TAG, "time=" + time);
        Log.e(TAG, "time=" + System.currentTimeMillis());
    }

    private void crcTest() {
        byte[] signalControlData = {0x01, 0x02, 0x03, 0x04};

        // Masking with 0xFFFF keeps only the low 16 bits as a non-negative int, so the hex string
        // shows at most four digits and never a sign-extended value.
        int crcCheck = CRC.CalCrc16(signalControlData, signalControlData.length, (short) 4129) & 0xFFFF;
        Log.i(TestActivity.class.getSimpleName(), "CRC=" + crcCheck + "string=0X" + Integer.toHexString(crcCheck).toUpperCase());

        ToastUtils.show(this, "crc=" + Integer.toHexString(crcCheck).toUpperCase());

    }
}
