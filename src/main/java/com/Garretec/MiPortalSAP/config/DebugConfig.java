/*
 * Debug switches. DEBUG is a compile-time constant, while the two TCP log flags can change at
 * runtime.
 */
package com.Garretec.MiPortalSAP.config;

/** Debug参数设置
 */

public class DebugConfig {
    public static final boolean DEBUG = true;

    /** 是否打印Tcp连接时产生的刷新Log调试*/
    public static boolean TCP_SOCKET_FACTORY_LOG = true;

    /** 是否打印TCP连接的时候ERROR的信息*/
    public static boolean TCP_SOCKET_CONNECT_LOG = true;
}
