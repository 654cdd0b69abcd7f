/*
 * A single test that starts the app the way a launcher would and records its first screen. It
 * starts a ShopServer on the port from miportal.port, or 0 when that is unset, and publishes the
 * server URL in miportal.server. It then asks the package manager for the package's launcher
 * activity and builds it with setup(). printTexts() walks the decor view and prints each visible
 * text, and the whole window is drawn into a bitmap saved as target/start.png. NATIVE graphics
 * mode is what makes that drawing produce real pixels.
 */
package com.Garretec.MiPortalSAP;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.List;

import standin.ShopServer;

/**
 * The app's start under Robolectric: the shop server stand-in first, then the manifest's launcher
 * activity; prints the texts the screen shows and draws it to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Integer.getInteger returns the default 0 when miportal.port is unset or not a number.
        ShopServer server = ShopServer.start(Integer.getInteger("miportal.port", 0));
        System.setProperty("miportal.server", server.baseUrl());
        System.out.println("shop server stand-in: " + server.baseUrl());

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
        // Takes the first match; if no launcher activity is found, get(0) throws.
        String name = found.get(0).activityInfo.name;
        System.out.println("launcher: " + name);
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class)).setup().get();

        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // The decor view has its size only after setup(); a width or height of 0 would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative, so the file goes into a target folder under the working directory,
        // and that folder must already exist.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen drawn to target/start.png");
        server.stop();
    }

    private static void printTexts(View view) {
        // An invisible or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty text falls back to the hint, so an empty input field prints its hint; a
            // missing hint prints "null".
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            System.out.println("  [" + view.getClass().getSimpleName() + "] " + shown);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
