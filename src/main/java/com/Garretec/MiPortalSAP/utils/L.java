/*
 * Logging front end with a default tag "NOTAG" or a caller tag. While isDebug is true, each call
 * writes to Logcat at its own level and also appends the message to LogI's hourly files. e calls
 * go to LogI.e and the errors directory; i, d, v and w go to LogI.i and the logs directory.
 * Overloads that take sel log only when isDebug and sel are both true.
 */
package com.Garretec.MiPortalSAP.utils;

import android.util.Log;

public class L {
	/**
	 * Throwing here stops instantiation even through reflection, since every member is static.
	 */
	private L() {
		throw new UnsupportedOperationException("cannot be instantiated");
	}

	/**
	 * Public and mutable, so any caller can turn off both Logcat and file output for every method
	 * here.
	 */
	public static boolean isDebug = true;// 是否需要打印日志
	private static final String TAG = "NOTAG";
	// 下面四个是默认tag的函数

	public static void i(String msg) {
		if (isDebug) {
			Log.i(TAG, msg);
			LogI.i(TAG, msg);
		}
	}

	public static void d(String msg) {
		if (isDebug) {
			Log.d(TAG, msg);
			LogI.i(TAG, msg);
		}
	}

	public static void e(String msg) {
		if (isDebug) {
			Log.e(TAG, msg);
			LogI.e(TAG, msg);
		}
	}

	public static void v(String msg) {
		if (isDebug) {
			Log.v(TAG, msg);
			LogI.i(TAG, msg);
		}
	}

	// 下面是传入自定义tag的函数
	public static void i(String tag, String msg) {
		if (isDebug) {
			Log.i(tag, msg);
			LogI.i(tag, msg);
		}
	}

	public static void i(String tag, String msg, boolean sel) {
		if (isDebug && sel) {
			Log.i(tag, msg);
			LogI.i(tag, msg);
		}
	}

	public static void d(String tag, String msg) {
		if (isDebug) {
			Log.d(tag, msg);
			LogI.i(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		if (isDebug) {
			Log.e(tag, msg);
			LogI.e(tag, msg);
		}
	}

	public static void e(String tag, String msg, boolean sel) {
		if (isDebug && sel) {
			Log.e(tag, msg);
			LogI.e(tag, msg);
		}
	}

	public static void w(String tag, String msg) {
		if (isDebug) {
			Log.w(tag, msg);
			LogI.i(tag, msg);
		}
	}

	public static void v(String tag, String msg) {
		if (isDebug) {
			Log.v(tag, msg);
			LogI.i(tag, msg);
		}
	}
}
