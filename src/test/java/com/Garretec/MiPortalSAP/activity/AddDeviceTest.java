/*
 * Tests the add-device flow on DeviceSearchActivity against the ShopServer and a ButtonDevice
 * running in the test. Before each test, the shadow connectivity and Wi-Fi services report a
 * connected network named "Home"; an account is then registered and logged in, default company "1"
 * is stored, and the smart-config timeout property is cut to 1500 ms. After each test the
 * ButtonDevice is stopped and the property cleared. chooseGoods() and configure() walk the screen
 * through its steps, and waitForFailure() waits for the fail panel.
 */
package com.Garretec.MiPortalSAP.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.Garretec.MiPortalSAP.AppTestCase;
import com.Garretec.MiPortalSAP.MyApplication;
import com.Garretec.MiPortalSAP.R;
import com.Garretec.MiPortalSAP.model.EGetDevice;
import com.Garretec.MiPortalSAP.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.concurrent.Callable;

import standin.ButtonDevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AddDeviceTest extends AppTestCase {
    private static final String MAC = "18:FE:34:A1:B2:C3";
    private ButtonDevice button;

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Before
    public void joinWifi() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The Wi-Fi step is expected to show the SSID set here, as chooseGoods() checks through
        // etWifiName.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Home");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        register("600111222", "secret");
        // This login sets the token and user marking in MyApplication that the later bind is
        // checked against.
        login("600111222", "secret");
        SPUtils.put(app, "companies_default_id", "1");
        // Shortens the smart-config wait to 1.5 s so failing searches end quickly; the cancel test
        // raises it again.
        System.setProperty("miportal.smartconfig.timeout", "1500");
    }

    @After
    public void stopButton() {
        if (button != null) {
            button.stop();
        }
        System.clearProperty("miportal.smartconfig.timeout");
    }

    private void startButton(String password) throws Exception {
        // The button is built for Wi-Fi "Home" with the given password. Its did 4242 and MAC are
        // what the server and EGetDevice.findByDid are checked for later.
        button = ButtonDevice.builder().did(4242).mac(MAC).wifi("Home", password).ip("127.0.0.1")
                .serverBaseUrl(server.baseUrl()).build();
        button.start();
    }

    /** Opens the screen, picks the first goods and goes on to the Wi-Fi step. */
    private DeviceSearchActivity chooseGoods() throws Exception {
        final DeviceSearchActivity screen = open(DeviceSearchActivity.class);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Four goods entries mean the goods list reply has arrived.
                return screen.listGoods.getAdapter().getCount() == 4;
            }
        });
        // Picking goods at position 0 is expected to fill the device name with that goods' title.
        screen.listGoods.performItemClick(null, 0, 0);
        assertEquals("Café en grano 1 kg", screen.etDeviceName.getText().toString());
        screen.rlRight.performClick();
        assertEquals(View.VISIBLE, screen.rlState1.getVisibility());
        assertEquals("Home", screen.etWifiName.getText().toString());
        return screen;
    }

    private static void configure(DeviceSearchActivity screen, String password) {
        screen.etWifiPwd.setText(password);
        // nextBtn leads to rlState2, and btnConfirm leads to rlState3, where the search runs.
        screen.nextBtn.performClick();
        assertEquals(View.VISIBLE, screen.rlState2.getVisibility());
        screen.btnConfirm.performClick();
        assertEquals(View.VISIBLE, screen.rlState3.getVisibility());
    }

    private static void waitForFailure(final DeviceSearchActivity screen) throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return screen.llConfigFail.getVisibility() == View.VISIBLE;
            }
        });
        // On failure the hint reads not_found_device and btnCancel becomes a retry button.
        assertEquals(text(R.string.not_found_device), screen.tvSearchHint.getText().toString());
        assertEquals(text(R.string.retry), screen.btnCancel.getText().toString());
    }

    @Test
    public void aButtonIsFoundBoundAndUploaded() throws Exception {
        startButton("secret123");
        final DeviceSearchActivity screen = chooseGoods();
        configure(screen, "secret123");
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return text(R.string.found_device).equals(screen.tvSearchHint.getText().toString());
            }
        });
        // The button received the logged-in user's marking, the goods marking and the name, and
        // the device was saved locally under did 4242 with its MAC.
        assertEquals(MyApplication.getInstance().getUserMarking(), button.getUserMarking());
        assertEquals("GO-CAFE-001", button.getOrderMarking());
        assertEquals("Café en grano 1 kg", button.getDeviceName());
        EGetDevice saved = EGetDevice.findByDid(4242);
        assertNotNull(saved);
        assertEquals(MAC, saved.getDmac());
        // Advances the looper 1.5 s so the delayed close after success runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(screen.isFinishing());

        // The device list request takes a JSON body, while the order history request takes form
        // fields.
        String devices = post("/app_button/Phone/GetAccountDevice.php", "{\"ssToken\":\"" + MyApplication.getInstance().getAccessToken() + "\"}");
        assertTrue(devices, devices.contains(MAC) && devices.contains("Café en grano 1 kg"));
        // Pressing the bound button is expected to create an order named after the goods.
        button.press();
        String orders = post("/app_button/Phone/GetHistoryOrder.php", "ssToken=" + MyApplication.getInstance().getAccessToken() + "&pageIndex=1&pageSize=5");
        assertTrue(orders, orders.contains("\"orderName\":\"Café en grano 1 kg\""));
    }

    @Test
    public void eachStepRefusesBadInput() throws Exception {
        final DeviceSearchActivity screen = open(DeviceSearchActivity.class);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return screen.listGoods.getAdapter().getCount() == 4;
            }
        });
        // Three inputs are refused in turn, each with its own toast: no device name, then no goods
        // chosen, then a 40-character name. The Wi-Fi step stays hidden throughout.
        screen.rlRight.performClick();
        assertEquals(text(R.string.hint_input_device_name), ShadowToast.getTextOfLatestToast());
        screen.etDeviceName.setText("Kitchen");
        screen.rlRight.performClick();
        assertEquals(text(R.string.choose_goods_hint), ShadowToast.getTextOfLatestToast());
        screen.listGoods.performItemClick(null, 1, 0);
        screen.etDeviceName.setText("0123456789012345678901234567890123456789");
        screen.rlRight.performClick();
        assertEquals(text(R.string.device_too_long_hint), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, screen.rlState1.getVisibility());

        screen.etDeviceName.setText("Kitchen");
        screen.rlRight.performClick();
        // A full-width exclamation mark shows tvSpecialHint. The 17 Chinese characters hide it
        // again but are refused as too long on Next.
        screen.etWifiPwd.setText("clave\uff01");
        assertEquals(View.VISIBLE, screen.tvSpecialHint.getVisibility());
        screen.etWifiPwd.setText("密码密码密码密码密码密码密码密码密");
        assertEquals(View.INVISIBLE, screen.tvSpecialHint.getVisibility());
        screen.nextBtn.performClick();
        assertEquals(text(R.string.wifi_password_too_long), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, screen.rlState2.getVisibility());
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("a refused step stays where Back starts from", View.GONE, screen.rlState1.getVisibility());
        // Moves on to the Wi-Fi step again for the empty-password case.
        screen.rlRight.performClick();

        // An empty password asks for confirmation in an AlertDialog; confirming it moves on to
        // rlState2.
        screen.etWifiPwd.setText("");
        screen.nextBtn.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(text(R.string.no_password_hind), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, screen.rlState2.getVisibility());

        // Back walks the steps in reverse, from rlState2 to rlState1 and then to rl0. At rl0 with
        // the name emptied and refused, Back finishes the screen.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(View.VISIBLE, screen.rlState1.getVisibility());
        assertEquals(View.GONE, screen.rlState2.getVisibility());
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(View.GONE, screen.rlState1.getVisibility());
        assertEquals(View.VISIBLE, screen.rl0.getVisibility());
        screen.etDeviceName.setText("");
        screen.rlRight.performClick();
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aWrongWifiPasswordFindsNothingAndRetryGoesBackToReset() throws Exception {
        // The button expects "secret123", so a different password ends in failure. Retry then
        // returns to rlState2 and hides the search step.
        startButton("secret123");
        DeviceSearchActivity screen = chooseGoods();
        configure(screen, "wrong-password");
        waitForFailure(screen);
        screen.btnCancel.performClick();
        assertEquals(View.VISIBLE, screen.rlState2.getVisibility());
        assertEquals(View.GONE, screen.rlState3.getVisibility());
    }

    @Test
    public void aButtonHeldByAnotherAccountFails() throws Exception {
        register("600999888", "x");
        // Keeps the token of the account that joinWifi() logged in, so it can be restored after
        // the other account has uploaded did 4242.
        String token = MyApplication.getInstance().getAccessToken();
        login("600999888", "x");
        post("/app_button/Phone/UploadAccountDevice.php", "{\"ssToken\":\"" + MyApplication.getInstance().getAccessToken()
                + "\",\"did\":4242,\"dmac\":\"" + MAC + "\",\"deviceName\":\"Theirs\",\"orderMarking\":\"GO-AGUA-002\"}");
        MyApplication.getInstance().setAccessToken(token);

        startButton("secret123");
        DeviceSearchActivity screen = chooseGoods();
        configure(screen, "secret123");
        // The bind is refused with device_associate, and the fail panel follows.
        waitForToast(text(R.string.device_associate));
        waitForFailure(screen);
    }

    @Test
    public void backFromTheLastStepCancelsTheConfiguration() throws Exception {
        // With no button started and a 20 s timeout, the search is still running when Back is
        // pressed. The test therefore checks cancellation and not a timeout.
        System.setProperty("miportal.smartconfig.timeout", "20000");
        DeviceSearchActivity screen = chooseGoods();
        configure(screen, "secret123");
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.VISIBLE, screen.rlState2.getVisibility());
        assertEquals(View.GONE, screen.rlState3.getVisibility());
        // After a second of real time and an idle, the fail panel is expected to remain INVISIBLE,
        // showing that the cancelled search reported nothing.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, screen.llConfigFail.getVisibility());
    }
}
