/*
 * Reads the SSID of the Wi-Fi network the device is connected to. It first asks
 * ConnectivityManager whether Wi-Fi is connected and only then reads WifiInfo, returning null for
 * every case where no usable name is available.
 */
package com.Garretec.MiPortalSAP.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * 读取当前连接的 Wi-Fi 信息，供一键配网填写 SSID。
 */
public class EspWifiAdminSimple {
	private static final String TAG = "EspWifiAdminSimple";
	/**
	 * 未连接或没有定位权限时系统返回的 SSID
	 */
	private static final String UNKNOWN_SSID = "<unknown ssid>";

	private final Context mContext;

	public EspWifiAdminSimple(Context context) {
		// Only the application context is used for system services, so the context passed in is
		// not used for anything else.
		mContext = context;
	}

	/**
	 * 当前连接的 Wi-Fi 的 SSID，去掉两边的引号；未连接 Wi-Fi 或无法读取时返回 null。
	 */
	public String getWifiConnectedSsid() {
		if (!isWifiConnected()) {
			return null;
		}
		WifiInfo wifiInfo = getConnectionInfo();
		if (wifiInfo == null || wifiInfo.getSSID() == null) {
			return null;
		}
		String ssid = wifiInfo.getSSID();
		// The system wraps UTF-8 names in quotes, so "\"Home\"" becomes Home; names without quotes
		// are returned unchanged.
		if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
			ssid = ssid.substring(1, ssid.length() - 1);
		}
		// Compared after the quotes are removed, so callers never get the system placeholder as a
		// real name.
		if (UNKNOWN_SSID.equals(ssid)) {
			L.i(TAG, "ssid unknown");
			return null;
		}
		return ssid;
	}

	private WifiInfo getConnectionInfo() {
		WifiManager wifiManager = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if (wifiManager == null) {
			return null;
		}
		return wifiManager.getConnectionInfo();
	}

	private boolean isWifiConnected() {
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null) {
			return false;
		}
		// getNetworkInfo returns null when the device has no Wi-Fi, which the check treats as not
		// connected.
		NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return wifiNetworkInfo != null && wifiNetworkInfo.isConnected();
	}
}
