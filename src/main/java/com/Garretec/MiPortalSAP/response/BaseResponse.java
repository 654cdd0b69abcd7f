/*
 * Base for every reply type, holding the error code Gson reads from the JSON.
 */
package com.Garretec.MiPortalSAP.response;

/**
 * 服务器回复的公共部分。errorCode 为 0 表示成功，其他值见 ErrorConfig。
 */
public class BaseResponse {
    /**
     * Defaults to 0 when the JSON has no errorCode field.
     */
    private int errorCode;

    public int getErrorCode() {
        return errorCode;
    }
}
