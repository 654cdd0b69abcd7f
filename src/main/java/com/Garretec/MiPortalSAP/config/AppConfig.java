/*
 * Holds app-wide constants: a default text charset, a TCP port, two broadcast action strings for
 * new-order notices, and a preference key for the phone's MAC.
 */
package com.Garretec.MiPortalSAP.config;

/** 应用程序内通用设置
 */

public class AppConfig {
    public static final String DEFAULT_CODE_TYPE = "GB2312";
    public static final int THE_PORT_OF_TCP = 17744;
    public static final String NEW_ORDER_BROADCAST = "com.Garretec.MiPortalSAP.NEW_ORDER"; // 收到新订单T提醒
    public static final String NEW_ORDER_SHOW_DIALOG = "com.Garretec.MiPortalSAP.NEW_ORDER_SHOW_DIALOG"; // 收到新订单的提醒
    public static final String SP_KEY_PHONE_MAC = "SP_KEY_PHONE_MAC"; // 手机的Mac地址
}
