/*
 * Holds the app-wide state shared after login (the access token and user marking) and starts
 * LitePal and Picasso when the process starts. onCreate stores the instance in a static field, so
 * getInstance and getPhoneMac only work after the framework has created the application. Picasso
 * is given the same OkHttpClient that OkHttpUtils uses, so image loads and API calls share one
 * client. getPhoneMac reads the Wi-Fi MAC once, caches the text in SharedPreferences and turns it
 * into six bytes.
 */
package com.Garretec.MiPortalSAP;

import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.Garretec.MiPortalSAP.config.AppConfig;
import com.Garretec.MiPortalSAP.utils.L;
import com.Garretec.MiPortalSAP.utils.SPUtils;
import com.jakewharton.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;

import org.litepal.LitePal;

/**
 * 应用程序：保存登录后的令牌和用户标识，启动数据库和图片加载
 */
public class MyApplication extends Application {
    /**
     * Set in onCreate and never cleared, so getInstance returns null only if it is called before
     * the application object exists.
     */
    private static MyApplication instance;

    private String accessToken;
    private String userMarking;
    private int uid;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Must run before any LitePal database access elsewhere in the app.
        LitePal.initialize(this);
        // 图片与接口共用同一个OkHttpClient；Picasso的单例在一个进程中只能设置一次
        try {
            // setSingletonInstance throws IllegalStateException if a singleton already exists, for
            // example if Picasso.with ran earlier in the process; the catch keeps start-up going
            // with the existing instance.
            Picasso.setSingletonInstance(new Picasso.Builder(this)
                    .downloader(new OkHttp3Downloader(OkHttpUtils.getInstance().getOkHttpClient())).build());
        } catch (IllegalStateException e) {
            L.i("MyApplication", "Picasso已设置");
        }
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getUserMarking() {
        return userMarking;
    }

    public void setUserMarking(String userMarking) {
        this.userMarking = userMarking;
    }

    public int getUid() {
        return uid;
    }

    /**
     * 手机无线网卡的MAC，第一次从WifiManager读取后保存在SP中
     */
    public static byte[] getPhoneMac() {
        // The cached text wins, so the Wi-Fi service is only queried while the cache is empty.
        String mac = (String) SPUtils.get(instance, AppConfig.SP_KEY_PHONE_MAC, "");
        if (TextUtils.isEmpty(mac)) {
            WifiManager wifiManager = (WifiManager) instance.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            mac = wifiManager.getConnectionInfo().getMacAddress();
            if (TextUtils.isEmpty(mac)) {
                // Nothing is cached in this case, so the next call asks the Wi-Fi service again;
                // callers get six zero bytes.
                return new byte[6];
            }
            SPUtils.put(instance, AppConfig.SP_KEY_PHONE_MAC, mac);
        }
        String[] parts = mac.split(":");
        byte[] bytes = new byte[6];
        // Fewer than six parts leave the trailing bytes zero, and any parts after the sixth are
        // ignored.
        for (int i = 0; i < parts.length && i < bytes.length; i++) {
            // Each part is parsed as hex and narrowed to a byte, so "AA" gives 170, stored as -86;
            // a part that is not hex throws NumberFormatException.
            bytes[i] = (byte) Integer.parseInt(parts[i], 16);
        }
        return bytes;
    }
}
