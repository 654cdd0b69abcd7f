/*
 * Login reply; the token is what later requests send as ssToken.
 */
package com.Garretec.MiPortalSAP.response;

/**
 * 登录回复：会话令牌和用户标识。
 */
public class LoginResponse extends BaseResponse {
    /**
     * The DeviceFragment query sends this value through MyApplication's access token.
     */
    private String ssToken;
    private String userMarking;

    public String getSsToken() {
        return ssToken;
    }

    public String getUserMarking() {
        return userMarking;
    }
}
