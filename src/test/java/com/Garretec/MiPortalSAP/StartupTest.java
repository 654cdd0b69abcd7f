/*
 * Smoke tests. The first checks that the package's launcher activity is LoginActivity and that its
 * main controls are visible and attached. The second checks that each listed screen survives the
 * full setup lifecycle without throwing. The device screens receive an EGetDevice in the "device"
 * extra.
 */
package com.Garretec.MiPortalSAP;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.Garretec.MiPortalSAP.activity.DeviceDetailActivity;
import com.Garretec.MiPortalSAP.activity.DeviceEditActivity;
import com.Garretec.MiPortalSAP.activity.DeviceSearchActivity;
import com.Garretec.MiPortalSAP.activity.LoginActivity;
import com.Garretec.MiPortalSAP.activity.MainActivity;
import com.Garretec.MiPortalSAP.activity.RegisterActivity;
import com.Garretec.MiPortalSAP.activity.TestActivity;
import com.Garretec.MiPortalSAP.model.EGetDevice;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class StartupTest extends AppTestCase {

    @Test
    public void launcherOpensTheLoginScreen() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        String name = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0).get(0).activityInfo.name;
        assertEquals(LoginActivity.class.getName(), name);
        Activity login = open(LoginActivity.class);
        // For each control, visible plus having a parent means it was inflated into the layout the
        // activity actually shows.
        for (int id : new int[]{R.id.et_username, R.id.et_password, R.id.btn_showword, R.id.btn_login, R.id.btn_idioma}) {
            assertEquals(View.VISIBLE, login.findViewById(id).getVisibility());
            assertNotNull(login.findViewById(id).getParent());
        }
    }

    @Test
    public void everyScreenOpens() {
        EGetDevice device = new EGetDevice();
        device.setDeviceName("Button");
        device.setGoodsName("Coffee");
        device.setDmac("AA:BB:CC:00:10:01");
        device.setOrderMarking("GO-CAFE-001");
        // One intent object is reused: setClass retargets it before each open, while the "device"
        // extra stays in place.
        Intent withDevice = new Intent().putExtra("device", device);
        open(RegisterActivity.class);
        open(MainActivity.class);
        open(DeviceSearchActivity.class);
        open(DeviceEditActivity.class, withDevice.setClass(RuntimeEnvironment.getApplication(), DeviceEditActivity.class));
        open(DeviceDetailActivity.class, withDevice.setClass(RuntimeEnvironment.getApplication(), DeviceDetailActivity.class));
        // The test passes when none of these opens throws; nothing on the screens is inspected.
        open(TestActivity.class);
    }
}
