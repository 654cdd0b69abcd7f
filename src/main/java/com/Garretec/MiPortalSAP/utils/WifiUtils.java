/*
 * Wraps the system WifiManager to read the current connection and the list of nearby networks.
 * Init() fetches the manager and caches one WifiInfo snapshot. GetWifiList() calls Init() itself
 * when the manager is missing. getmWifiInfo() and getIPAddress() return only what the last Init()
 * cached, so Init() has to run before them. intToIp() turns the integer from getIPAddress() into
 * dotted text.
 */
package com.Garretec.MiPortalSAP.utils;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;

/**
 * WifiManager 的简单封装。先调用 Init()，再读取连接信息或扫描结果。
 */
public class WifiUtils {
	private static final String TAG = "WifiUtils";

	private final Context mContext;
	private WifiManager mWifiManager;
	private WifiInfo mWifiInfo;
	private List<ScanResult> mWifiList = new ArrayList<ScanResult>();

	public WifiUtils(Context context) {
		// Keeps the application context when there is one, so the helper does not hold on to an
		// Activity.
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/**
	 * 取得 WifiManager 和当前连接信息。
	 */
	public void Init() {
		mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		if (mWifiManager != null) {
			mWifiInfo = mWifiManager.getConnectionInfo();
		}
	}

	/**
	 * 发起一次扫描并返回目前已有的扫描结果；没有权限或 Wi-Fi 不可用时返回空列表。
	 */
	public List<ScanResult> GetWifiList() {
		if (mWifiManager == null) {
			Init();
		}
		// Each call builds a new list, so a list handed out earlier is not changed by a later
		// scan.
		mWifiList = new ArrayList<ScanResult>();
		if (mWifiManager == null) {
			return mWifiList;
		}
		try {
			// startScan() only requests a scan; getScanResults() returns the results the system
			// already holds, which may come from an earlier scan.
			mWifiManager.startScan();
			List<ScanResult> results = mWifiManager.getScanResults();
			if (results != null) {
				mWifiList.addAll(results);
			}
		} catch (SecurityException e) {
			L.e(TAG, "scan wifi: " + e.getMessage());
		}
		L.i(TAG, "wifi list size=" + mWifiList.size());
		return mWifiList;
	}

	/**
	 * Init() 时取得的连接信息。
	 */
	public WifiInfo getmWifiInfo() {
		return mWifiInfo;
	}

	/**
	 * 本机 Wi-Fi IP，WifiInfo 的整数形式（低字节为第一段）；未取得时为 0。
	 */
	public int getIPAddress() {
		return mWifiInfo == null ? 0 : mWifiInfo.getIpAddress();
	}

	/**
	 * getIPAddress() 的整数转为 "a.b.c.d"，低字节为第一段。
	 */
	public String intToIp(int ip) {
		return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
	}
}
