/*
 * Reply to the bound-device query, read by DeviceFragment.
 */
package com.Garretec.MiPortalSAP.response;

import com.Garretec.MiPortalSAP.model.EGetDevice;

import java.util.List;

/**
 * 已绑定设备列表回复。
 */
public class DeviceResponse extends BaseResponse {
    /**
     * Null when the reply has no deviceList field.
     */
    private List<EGetDevice> deviceList;

    public List<EGetDevice> getDeviceList() {
        return deviceList;
    }
}
