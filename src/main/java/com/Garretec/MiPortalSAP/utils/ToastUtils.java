/*
 * Shows short toasts from any thread by running the call straight away on the main thread or
 * posting it to a main-looper Handler from any other thread.
 */
package com.Garretec.MiPortalSAP.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 短时 Toast。非主线程调用时转到主线程显示。
 */
public class ToastUtils {
	/**
	 * Tied to the main looper, so posted Runnables always run on the UI thread.
	 */
	private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

	private ToastUtils() {
		throw new UnsupportedOperationException("cannot be instantiated");
	}

	public static void show(final Context context, final int resId) {
		// A null context is ignored without showing anything.
		if (context == null) {
			return;
		}
		runOnMain(new Runnable() {
			@Override
			public void run() {
				// The toast is built inside the Runnable, so it is always created on the main
				// thread.
				Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static void show(final Context context, final CharSequence text) {
		if (context == null) {
			return;
		}
		runOnMain(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	private static void runOnMain(Runnable runnable) {
		// On the main thread the toast shows at once; from other threads it waits its turn in the
		// main queue.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
		} else {
			MAIN_HANDLER.post(runnable);
		}
	}
}
