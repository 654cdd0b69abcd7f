/*
 * Base class for Robolectric app tests. Before each test it starts a ShopServer and publishes the
 * server's base URL in the miportal.server system property. open() builds activities and records
 * their controllers, so that after the test each one is torn down before the server stops and the
 * property is cleared. waitUntil() pumps the main looper until a condition holds. post() and
 * register() talk to the server directly over HTTP, while login() drives the login screen from
 * start to finish.
 */
package com.Garretec.MiPortalSAP;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.Garretec.MiPortalSAP.activity.LoginActivity;
import com.Garretec.MiPortalSAP.activity.MainActivity;
import com.Garretec.MiPortalSAP.utils.MD5;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import standin.ShopServer;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs each test against a fresh shop server stand-in that the app is pointed at. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected ShopServer server;
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void startServer() {
        // The server is started with port 0, and the address actually in use is read back through
        // baseUrl().
        server = ShopServer.start(0);
        System.setProperty("miportal.server", server.baseUrl());
    }

    /** Starts an activity as the system would; it is destroyed after the test. */
    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() runs create, start, postCreate, resume and visible, so the returned activity has
        // its views laid out.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    protected <T extends Activity> T open(Class<T> type) {
        // A null intent leaves building the start intent to Robolectric.
        return open(type, null);
    }

    @After
    public void stopServer() {
        for (ActivityController<?> controller : opened) {
            // Each opened activity goes through pause, stop and destroy in the order the system
            // would use to end it.
            controller.pause().stop().destroy();
        }
        server.stop();
        System.clearProperty("miportal.server");
    }

    /** Runs the main looper until the condition holds (network replies arrive on other threads). */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        // Gives a 15 second limit; with a 20 ms pause per round, that is roughly 750 polls before
        // the test fails.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // Replies handled on other threads post their results to the main looper; idle() runs
            // what has been posted so far before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not reached");
    }

    protected static void waitForToast(final String text) throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Only the latest toast counts, so a matching toast that was followed by another
                // one does not satisfy the wait.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Posts a body to the shop server stand-in as the app or a button would. */
    protected String post(String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        // setDoOutput(true) turns the request into a POST, and the body is written as UTF-8 bytes.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            // The "\A" delimiter matches only at the start of input, so next() returns the whole
            // reply as one string.
            return in.useDelimiter("\\A").next();
        }
    }

    protected void register(String user, String password) throws Exception {
        // The password is sent as its MD5 hash, and the phone number also serves as the user name.
        String reply = post("/app_button/Phone/Register", "userName=" + user + "&password=" + MD5.MD5Encode(password)
                + "&phoneNumber=" + user + "&phoneMac=02:00:00:00:00:00&name=Ana&address=Calle 1");
        // The reply is used as the assertion message, so a failed registration shows what the
        // server answered.
        assertTrue(reply, reply.contains("\"errorCode\":0"));
    }

    /** Logs in through the login screen and returns the MainActivity it opens. */
    protected MainActivity login(String user, String password) throws Exception {
        final LoginActivity login = open(LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_username)).setText(user);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        // The click sends the login request; the screen finishing is taken as the sign that the
        // reply was handled.
        login.findViewById(R.id.btn_login).performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return login.isFinishing();
            }
        });
        // Robolectric does not start the next activity by itself, so the intent recorded from
        // LoginActivity is opened by hand.
        return open(MainActivity.class, shadowOf(login).getNextStartedActivity());
    }
}
