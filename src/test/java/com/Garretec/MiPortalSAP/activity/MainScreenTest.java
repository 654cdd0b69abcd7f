/*
 * Drives the main screen's order and device tabs under Robolectric against the test server
 * inherited from AppTestCase. Each test starts from main(), which registers and logs in one
 * account and stores a default company id of 1. bindDevice then attaches one device under that
 * company so the server has something to list. The order test walks one OrderFragment through its
 * first load, load-more, pull-to-refresh and two failed loads with their retry taps; drag sends
 * the raw touches, and waitUntilLoaded or waitForRows poll until the background replies land. The
 * device tests follow a bound device from the list into the detail and edit screens.
 */
package com.Garretec.MiPortalSAP.activity;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.Garretec.MiPortalSAP.AppTestCase;
import com.Garretec.MiPortalSAP.MyApplication;
import com.Garretec.MiPortalSAP.R;
import com.Garretec.MiPortalSAP.fragment.DeviceFragment;
import com.Garretec.MiPortalSAP.fragment.OrderFragment;
import com.Garretec.MiPortalSAP.model.EGetDevice;
import com.Garretec.MiPortalSAP.utils.SPUtils;
import com.Garretec.MiPortalSAP.view.xlistview.XListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.simple.eventbus.EventBus;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends AppTestCase {
    /**
     * The one device address every test binds and orders for; the detail and edit screens are
     * checked to show it unchanged.
     */
    private static final String MAC = "AA:BB:CC:00:10:01";

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private MainActivity main() throws Exception {
        register("600111222", "secret");
        MainActivity main = login("600111222", "secret");
        // Stored under companies_default_id so the tabs ask for company 1, the same idCompany that
        // bindDevice sends.
        SPUtils.put(main, "companies_default_id", "1");
        return main;
    }

    private void bindDevice(String dmac, String name, String marking) throws Exception {
        String reply = post("/app_button/Phone/UploadAccountDevice.php", "{\"ssToken\":\"" + MyApplication.getInstance().getAccessToken()
                + "\",\"idCompany\":\"1\",\"did\":1001,\"dmac\":\"" + dmac + "\",\"deviceName\":\"" + name + "\",\"orderMarking\":\"" + marking + "\"}");
        // The raw reply is the failure message, so a refused binding shows the server's own error
        // text.
        assertTrue(reply, reply.contains("\"errorCode\":0"));
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T tab(MainActivity main, Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (T) f;
            }
        }
        throw new AssertionError(type.getSimpleName());
    }

    /**
     * Sends a down, one move at the midpoint and an up, 100 ms from first to last, all at x 50;
     * for 300 to 50 the move lands at 175. Going from a larger to a smaller y pulls the list up
     * toward its footer, and going the other way pulls it down from the top.
     */
    private static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, (fromY + toY) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, toY, 0));
    }

    /**
     * Polls until the adapter exists and holds exactly the given count, so a list that overshoots
     * never satisfies it.
     */
    private static void waitForRows(final ListView list, final int rows) throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == rows;
            }
        });
    }

    @Test
    public void ordersTabPagesRefreshesAndRetries() throws Exception {
        MainActivity main = main();
        OrderFragment orders = tab(main, OrderFragment.class);
        waitUntilLoaded(orders);
        bindDevice(MAC, "Kitchen", "GO-CAFE-001");
        // Seven orders against a first page of five leave two for the load-more step.
        for (int i = 0; i < 7; i++) {
            server.placeOrder(MAC);
        }
        // The order indicator switches the pager to page 2 and marks that tab selected.
        main.findViewById(R.id.main_indicator_order).performClick();
        assertEquals(2, main.mViewPager.getCurrentItem());
        assertTrue(main.mTabIndicate.get(2).isSelected());
        XListView list = (XListView) orders.getView().findViewById(R.id.list_orders);
        // An EventBus post under the fragment's tag makes it reload; idling one second lets
        // delayed main-thread work run before polling.
        EventBus.getDefault().post(0, OrderFragment.EVENT_TAG);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitUntilLoaded(orders);
        assertEquals(5, list.getAdapter().getCount());
        // A fresh row view is bound to read the top order: the title is the device name given at
        // binding, and the total carries the money_suffix text before the amount.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Kitchen", ((TextView) row.findViewById(R.id.tv_order_title)).getText().toString());
        assertEquals("Café en grano 1 kg", ((TextView) row.findViewById(R.id.tv_goods_name)).getText().toString());
        assertEquals(text(R.string.order_ing), ((TextView) row.findViewById(R.id.tv_order_status)).getText().toString());
        assertEquals("x1", ((TextView) row.findViewById(R.id.tv_goods_num)).getText().toString());
        assertEquals(text(R.string.money_suffix) + "12.50", ((TextView) row.findViewById(R.id.tv_goods_price_total)).getText().toString());
        assertFalse(((TextView) row.findViewById(R.id.tv_order_date)).getText().toString().isEmpty());

        // Selecting the last of the five rows brings the footer into reach before the upward drag.
        list.setSelection(4);
        shadowOf(Looper.getMainLooper()).idle();
        drag(list, 300, 50);
        // Load-more appends the remaining two orders.
        waitForRows(list, 7);
        // A second load-more with nothing left still shows seven rows.
        drag(list, 300, 50);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(7, list.getAdapter().getCount());

        // An eighth order, then a downward drag at the top: the refresh restarts from the first
        // page, so five rows show, not eight.
        server.placeOrder(MAC);
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        drag(list, 50, 300);
        waitForRows(list, 5);

        // Points requests at a loopback port where the test expects no listener, so the refresh
        // fails and the overlay shows the retry text.
        System.setProperty("miportal.server", "http://127.0.0.1:1");
        EventBus.getDefault().post(0, OrderFragment.EVENT_TAG);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        final TextView loading = (TextView) orders.getView().findViewById(R.id.tv_loading);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return text(R.string.loading_fail_retry).equals(loading.getText().toString());
            }
        });
        // The server address is restored before the overlay is tapped, so the retry succeeds and
        // hides it.
        System.setProperty("miportal.server", server.baseUrl());
        orders.getView().findViewById(R.id.loading).performClick();
        waitUntilLoaded(orders);

        // A load-more that the server refuses leaves the overlay; after its retry, paging goes on at page 2.
        String token = MyApplication.getInstance().getAccessToken();
        // With an expired token the server refuses the load-more; the real token was kept so it
        // can be put back for the retry.
        MyApplication.getInstance().setAccessToken("expired");
        list.setSelection(4);
        shadowOf(Looper.getMainLooper()).idle();
        drag(list, 300, 50);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return text(R.string.loading_fail_retry).equals(loading.getText().toString());
            }
        });
        MyApplication.getInstance().setAccessToken(token);
        orders.getView().findViewById(R.id.loading).performClick();
        waitUntilLoaded(orders);
        list.setSelection(4);
        shadowOf(Looper.getMainLooper()).idle();
        drag(list, 300, 50);
        // Five rows from page 1 plus three from page 2 give eight, so the refused attempt did not
        // advance the page.
        waitForRows(list, 8);

        // A refresh that comes when the tab has no views is not taken.
        main.getSupportFragmentManager().beginTransaction().detach(orders).commitNow();
        EventBus.getDefault().post(0, OrderFragment.EVENT_TAG);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The tab's first load and a refresh each hide the loading overlay when their reply is in. */
    private static void waitUntilLoaded(final OrderFragment orders) throws Exception {
        // Loaded means the overlay is GONE, not merely INVISIBLE.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return orders.getView().findViewById(R.id.loading).getVisibility() == View.GONE;
            }
        });
    }

    /** Binds one device to the account and waits for the device tab to list it. */
    private ListView deviceRows(DeviceFragment devices) throws Exception {
        bindDevice(MAC, "Kitchen", "GO-CAFE-001");
        // Calling onResume directly makes the tab ask for its device list again after the binding.
        devices.onResume();
        ListView list = (ListView) devices.getView().findViewById(R.id.list_devices);
        waitForRows(list, 1);
        return list;
    }

    @Test
    public void deviceTabListsOpensAndAddsDevices() throws Exception {
        MainActivity main = main();
        DeviceFragment devices = tab(main, DeviceFragment.class);
        ListView list = deviceRows(devices);
        // A click on row 0 opens the detail screen with the bound device as its serializable
        // extra.
        list.performItemClick(null, 0, 0);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(DeviceDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(MAC, ((EGetDevice) detail.getSerializableExtra("device")).getDmac());
        devices.getView().findViewById(R.id.tv_add_device).performClick();
        assertEquals(DeviceSearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The captured intent is reused to open the detail screen itself, which shows the device's
        // goods and address.
        DeviceDetailActivity screen = open(DeviceDetailActivity.class, detail);
        assertEquals("Café en grano 1 kg", screen.tvGoodsName.getText().toString());
        assertEquals(MAC, screen.tvMacAddress.getText().toString());
        // The left navigation bar area closes the screen.
        screen.findViewById(R.id.navigationbar_left_rl).performClick();
        assertTrue(screen.isFinishing());
        // A new detail instance is needed because the first one is finishing; its right bar item
        // opens the edit screen with the same device.
        screen = open(DeviceDetailActivity.class, detail);
        screen.rlRight.performClick();
        Intent edit = shadowOf(screen).getNextStartedActivity();
        assertEquals(DeviceEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(MAC, ((EGetDevice) edit.getSerializableExtra("device")).getDmac());
        assertTrue("the detail closes so that no stale values show after an edit", screen.isFinishing());
    }

    @Test
    public void deviceEditSavesNameAndGoods() throws Exception {
        MainActivity main = main();
        DeviceFragment devices = tab(main, DeviceFragment.class);
        final ListView list = deviceRows(devices);
        // The intent carries the adapter's first item, that is, the device as the tab loaded it.
        Intent intent = new Intent(main, DeviceEditActivity.class).putExtra("device", (EGetDevice) list.getAdapter().getItem(0));
        final DeviceEditActivity edit = open(DeviceEditActivity.class, intent);
        // Four goods rows load, and the first starts checked for this device.
        waitForRows(edit.listGoods, 4);
        assertTrue(((com.Garretec.MiPortalSAP.model.Goods) edit.listGoods.getAdapter().getItem(0)).isChecked());
        assertEquals("Kitchen", edit.etDeviceName.getText().toString());

        // Choosing goods row 1 overwrites the name field with that goods name.
        edit.listGoods.performItemClick(null, 1, 0);
        assertEquals("Agua mineral 5 L", edit.etDeviceName.getText().toString());
        // A name typed after the goods choice is the one that gets saved.
        edit.etDeviceName.setText("Office water");
        edit.navBar.findViewById(R.id.navigationbar_right_rl).performClick();
        waitForToast(text(R.string.modify_suc));
        assertTrue(edit.isFinishing());

        // The tab reloads, and the test polls until the new name appears; the goods name shows
        // that the row-1 choice was saved as well.
        devices.onResume();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "Office water".equals(((EGetDevice) list.getAdapter().getItem(0)).getDeviceName());
            }
        });
        assertEquals("Agua mineral 5 L", ((EGetDevice) list.getAdapter().getItem(0)).getGoodsName());
    }

    @Test
    public void deviceEditRefusesBadInputAndAnExpiredSession() throws Exception {
        main();
        // Built by hand with marking "none", so no goods row starts checked and the first save is
        // refused for missing goods.
        EGetDevice device = new EGetDevice();
        device.setDmac(MAC);
        device.setDeviceName("Kitchen");
        device.setOrderMarking("none");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceEditActivity.class).putExtra("device", device);
        final DeviceEditActivity edit = open(DeviceEditActivity.class, intent);
        waitForRows(edit.listGoods, 4);
        View save = edit.navBar.findViewById(R.id.navigationbar_right_rl);
        // All three saves run with no goods chosen, yet the empty and over-long names get their
        // own toasts, so both name checks come before the goods check.
        save.performClick();
        assertEquals(text(R.string.choose_goods_hint), ShadowToast.getTextOfLatestToast());
        edit.etDeviceName.setText("");
        save.performClick();
        assertEquals(text(R.string.hint_input_device_name), ShadowToast.getTextOfLatestToast());
        // Forty characters, enough to trip the length check.
        edit.etDeviceName.setText("0123456789012345678901234567890123456789");
        save.performClick();
        assertEquals(text(R.string.device_too_long_hint), ShadowToast.getTextOfLatestToast());

        // Once a goods row is chosen the checks pass and the save reaches the server, which
        // refuses the expired token; the screen then starts the login activity.
        edit.listGoods.performItemClick(null, 0, 0);
        MyApplication.getInstance().setAccessToken("expired");
        save.performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Peeking leaves the intent queued, so every poll sees the same next activity.
                Intent next = shadowOf(edit).peekNextStartedActivity();
                return next != null && LoginActivity.class.getName().equals(next.getComponent().getClassName());
            }
        });
    }

    @Test
    public void tabsSwitchPagesAndBackAsksBeforeLeaving() throws Exception {
        MainActivity main = main();
        // The "my" indicator maps to page 1, and both the tab and its title view become selected.
        main.findViewById(R.id.main_indicator_my).performClick();
        assertEquals(1, main.mViewPager.getCurrentItem());
        assertTrue(main.mTabIndicate.get(1).isSelected());
        assertTrue(main.mTabIndicate.get(1).findViewById(R.id.title).isSelected());
        assertFalse(main.mTabIndicate.get(0).isSelected());
        // Changing the page directly also moves the selection, so the indicators follow the pager
        // and not only the clicks.
        main.mViewPager.setCurrentItem(0, false);
        assertTrue(main.mTabIndicate.get(0).isSelected());
        assertFalse(main.mTabIndicate.get(1).isSelected());

        // The first back press only warns with a toast and leaves the activity open.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(text(R.string.back_exit_app), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }
}
