/*
 * Stores and reads typed values in the one private SharedPreferences file, choosing the typed
 * getter or setter from the runtime class of the value passed in.
 */
package com.Garretec.MiPortalSAP.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写，全部存在 FILE_NAME 一个文件里。值的类型由传入的值或默认值决定。
 */
public class SPUtils {
	private static final String TAG = "SPUtils";
	/**
	 * 保存在手机里面的文件名
	 */
	public static final String FILE_NAME = "share_data";

	private SPUtils() {
		throw new UnsupportedOperationException("cannot be instantiated");
	}

	/**
	 * 保存数据。String、Integer、Boolean、Float、Long 按各自类型保存，其他对象保存 toString()，null 删除该键。
	 */
	public static void put(Context context, String key, Object object) {
		// Each call opens its own editor, so one call writes one key.
		SharedPreferences.Editor editor = getSp(context).edit();
		if (object == null) {
			// Passing null removes the key, so a later get returns the default.
			editor.remove(key);
		} else if (object instanceof String) {
			editor.putString(key, (String) object);
		} else if (object instanceof Integer) {
			editor.putInt(key, (Integer) object);
		} else if (object instanceof Boolean) {
			editor.putBoolean(key, (Boolean) object);
		} else if (object instanceof Float) {
			editor.putFloat(key, (Float) object);
		} else if (object instanceof Long) {
			editor.putLong(key, (Long) object);
		} else {
			// Other types are stored as text, so reading them back needs a String default, and the
			// value comes back as a String.
			editor.putString(key, object.toString());
		}
		// apply changes the in-memory copy at once and writes to disk in the background, so a get
		// right after put already sees the value.
		editor.apply();
	}

	/**
	 * 读取数据，按默认值的类型取值；没有该键时返回默认值。默认值为 null 时按 String 读取。
	 * 已存的类型与默认值不符时返回默认值。
	 */
	public static Object get(Context context, String key, Object defaultObject) {
		SharedPreferences sp = getSp(context);
		try {
			if (defaultObject == null || defaultObject instanceof String) {
				// With a null default, a missing key gives null.
				return sp.getString(key, (String) defaultObject);
			} else if (defaultObject instanceof Integer) {
				return sp.getInt(key, (Integer) defaultObject);
			} else if (defaultObject instanceof Boolean) {
				return sp.getBoolean(key, (Boolean) defaultObject);
			} else if (defaultObject instanceof Float) {
				return sp.getFloat(key, (Float) defaultObject);
			} else if (defaultObject instanceof Long) {
				return sp.getLong(key, (Long) defaultObject);
			}
			// Any other default type is read as a String, and a missing key returns the default's
			// toString().
			return sp.getString(key, defaultObject.toString());
		} catch (ClassCastException e) {
			L.e(TAG, "key " + key + " type mismatch: " + e.getMessage());
			// For example, a key stored with an Integer but read with a String default throws
			// ClassCastException here, and the default is returned instead.
			return defaultObject;
		}
	}

	private static SharedPreferences getSp(Context context) {
		// MODE_PRIVATE keeps the file readable only by this app.
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}
}
