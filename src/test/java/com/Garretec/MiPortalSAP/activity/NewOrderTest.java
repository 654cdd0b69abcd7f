/*
 * Checks the dialog MainActivity shows for new orders, both when its own polling finds an order
 * placed on the test server and when an order notice is broadcast straight to it. notice builds an
 * OrderResponse from inline JSON, sends it as NEW_ORDER_SHOW_DIALOG with the data extra, and
 * drains the main looper so the receiver has run before the caller looks at the latest dialog. The
 * tests read the dialog body through message and check which pager page each button leaves open.
 */
package com.Garretec.MiPortalSAP.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.Garretec.MiPortalSAP.AppTestCase;
import com.Garretec.MiPortalSAP.MyApplication;
import com.Garretec.MiPortalSAP.R;
import com.Garretec.MiPortalSAP.config.AppConfig;
import com.Garretec.MiPortalSAP.response.OrderResponse;
import com.Garretec.MiPortalSAP.view.CustomDialog;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NewOrderTest extends AppTestCase {
    private static final String MAC = "AA:BB:CC:00:10:01";

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString();
    }

    private MainActivity main() throws Exception {
        register("600111222", "secret");
        return login("600111222", "secret");
    }

    private static void notice(MainActivity main, String orders) {
        OrderResponse response = new Gson().fromJson("{\"errorCode\":0,\"orderList\":[" + orders + "]}", OrderResponse.class);
        main.sendBroadcast(new Intent(AppConfig.NEW_ORDER_SHOW_DIALOG).putExtra("data", response));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aButtonPressIsAnnouncedOnce() throws Exception {
        MainActivity main = main();
        // Unlike the main-screen binding, this one sends no idCompany.
        String reply = post("/app_button/Phone/UploadAccountDevice.php", "{\"ssToken\":\"" + MyApplication.getInstance().getAccessToken()
                + "\",\"did\":1001,\"dmac\":\"" + MAC + "\",\"deviceName\":\"Kitchen\",\"orderMarking\":\"GO-CAFE-001\"}");
        assertTrue(reply, reply.contains("\"errorCode\":0"));
        server.placeOrder(MAC);
        // Moving the clock forward one UNREAD_ORDER_PERIOD lets the activity's unread-order check
        // fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MainActivity.UNREAD_ORDER_PERIOD));
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof CustomDialog && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        String text = message(dialog);
        // Only the head and tail of the text are fixed; the lines between them are not compared.
        assertTrue(text, text.startsWith(text(R.string.new_order) + "\n" + text(R.string.device_name) + ":Kitchen\n"
                + text(R.string.goods_name) + "Café en grano 1 kg\n"));
        assertTrue(text, text.endsWith(text(R.string.order_money) + text(R.string.money_sign) + "12.50\n"));

        // The negative button closes the dialog and leaves the pager on page 0.
        dialog.findViewById(R.id.dialog_negative).performClick();
        assertFalse(dialog.isShowing());
        // After another period plus half a real second for a reply, the latest dialog is still the
        // same object, so the order already shown is not announced again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MainActivity.UNREAD_ORDER_PERIOD));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertEquals(0, main.mViewPager.getCurrentItem());
    }

    @Test
    public void theDialogWritesEachKindOfOrder() throws Exception {
        MainActivity main = main();
        notice(main, "{\"orderType\":1,\"orderStatus\":3,\"deviceName\":\"D1\",\"orderName\":\"G1\",\"orderPrice\":\"2.00\"},"
                + "{\"orderType\":2,\"deviceName\":\"D2\",\"orderName\":\"G2\"},"
                + "{\"orderType\":3,\"deviceName\":\"D3\",\"orderName\":\"G3\"}");
        Dialog first = ShadowDialog.getLatestDialog();
        assertEquals(text(R.string.new_message), ((TextView) first.findViewById(R.id.dialog_title)).getText().toString());
        // Entries are separated by a blank line. orderType 1 with status 3 gets the order_cal
        // header, a time label and a money line; type 2 gets the service-call header and call
        // time; type 3 gets the cancel-failure header and operate time.
        assertEquals(text(R.string.order_cal) + "\n" + text(R.string.device_name) + ":D1\n" + text(R.string.goods_name) + "G1\n"
                + text(R.string.order_time) + "\n" + text(R.string.order_money) + text(R.string.money_sign) + "2.00\n\n"
                + text(R.string.call_sevice_message) + "\n" + text(R.string.device_name) + ":D2\n" + text(R.string.goods_name) + "G2\n"
                + text(R.string.call_time) + "\n\n"
                + text(R.string.order_cancel_fail) + "\n" + text(R.string.device_name) + ":D3\n" + text(R.string.goods_name) + "G3\n"
                + text(R.string.operate_time) + "\n", message(first));

        // Status 1 is written as a new order, and the second notice closes the first dialog
        // instead of stacking on it.
        notice(main, "{\"orderType\":1,\"orderStatus\":1,\"deviceName\":\"D4\",\"orderName\":\"G4\",\"orderPrice\":\"1.00\"}");
        Dialog second = ShadowDialog.getLatestDialog();
        assertFalse(first.isShowing());
        assertTrue(message(second).startsWith(text(R.string.new_order) + "\n"));

        // The positive button closes the dialog and opens the orders tab at page 2.
        second.findViewById(R.id.dialog_positive).performClick();
        assertFalse(second.isShowing());
        assertEquals(2, main.mViewPager.getCurrentItem());
        assertTrue(main.mTabIndicate.get(2).isSelected());
    }

    @Test
    public void theNewOrderBroadcastOpensTheOrdersTab() throws Exception {
        MainActivity main = main();
        main.sendBroadcast(new Intent(AppConfig.NEW_ORDER_BROADCAST));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, main.mViewPager.getCurrentItem());
    }
}
