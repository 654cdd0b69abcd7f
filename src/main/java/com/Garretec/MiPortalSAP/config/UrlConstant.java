/*
 * Builds the server endpoint URLs for login, registration, account data, device binding, goods and
 * orders.
 */
package com.Garretec.MiPortalSAP.config;

/** URL连接地址
 */

public class UrlConstant {

    /**
     * Every URL below is this base followed by a path, so changing it moves all endpoints at once;
     * LOGIN_URL, for example, is the base plus Phone/Login.php. The base must keep its trailing
     * slash, because the paths are appended without one.
     */
    public static final String SERVER_ADDRESS = "https://www.app-service.example/app_button/";

    /**
     * 登录
     */
    public static final String LOGIN_URL = SERVER_ADDRESS + "Phone/Login.php";

    /**
     * 注册
     */
    public static final String REGISTER_URL = SERVER_ADDRESS + "Phone/Register";

    /**
     * 获取账号信息
     */
    public static final String QUERY_ACCOUNT_URL = SERVER_ADDRESS + "Phone/GetAccountBaseInfo.php";

    /**
     * 修改账号信息
     */
    public static final String MODIFY_ACCOUNT_URL = SERVER_ADDRESS + "Phone/UpdateAccountBaseInfo.php";

    /**
     * 修改绑定信息
     */
    public static final String MODIFY_BIND_URL = SERVER_ADDRESS + "Phone/UpdateAccountDevice.php";

    /**
     * 删除账号对应的设备的绑定关系
     */
    public static final String DELETE_BIND_URL = SERVER_ADDRESS + "Phone/RemoveAccountDevice.php";

    /**
     * 查询商品列表
     */
    public static final String QUERY_GOODS_URL = SERVER_ADDRESS + "Phone/GetGoodsList.php";

    /**
     * 查询历史订单
     */
    public static final String QUERY_ORDERS_URL = SERVER_ADDRESS + "Phone/GetHistoryOrder.php";

    /**
     * 查询未读订单
     */
    public static final String QUERY_UNREAD_ORDERS_URL = SERVER_ADDRESS + "Phone/GetUnReadOrder.php";

    /**
     * 查询绑定设备
     */
    public static final String QUERY_DEVICES_URL = SERVER_ADDRESS + "Phone/GetAccountDevice.php";

    /**
     * 上传绑定信息
     */
    public static final String UPLOAD_BIND_URL = SERVER_ADDRESS + "Phone/UploadAccountDevice.php";
}
