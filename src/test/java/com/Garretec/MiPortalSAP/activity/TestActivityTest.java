/*
 * Starts TestActivity twice, first with the manifest's requested permissions and then with them
 * cleared, and checks that its toast text changes between the two starts.
 */
package com.Garretec.MiPortalSAP.activity;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {
    @Test
    public void toastsWhetherTheAppHoldsSystemAlertWindow() {
        Application app = RuntimeEnvironment.getApplication();
        Intent open = new Intent(app, TestActivity.class);
        // Resolving first shows the manifest declares the activity before it is built.
        assertNotNull(app.getPackageManager().resolveActivity(open, 0));

        Robolectric.buildActivity(TestActivity.class, open).setup();
        assertEquals("有这个权限", ShadowToast.getTextOfLatestToast());

        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // Both arrays are emptied together so the package info stays consistent; the second start
        // then toasts the other text.
        info.requestedPermissions = new String[0];
        info.requestedPermissionsFlags = new int[0];
        Robolectric.buildActivity(TestActivity.class, open).setup();
        assertEquals("没有这个权限", ShadowToast.getTextOfLatestToast());
    }
}
