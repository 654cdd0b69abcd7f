/*
 * Decodes a device broadcast body and, for devices of class EGT_VERSION with subclass 2, posts an
 * EGetDevice on the EventBus under tag "0x00A1"; other devices are only logged. The device id
 * comes from the first four bytes of the header's relation id.
 */
package com.Garretec.MiPortalSAP.protocol;

import com.Garretec.MiPortalSAP.MyApplication;
import com.Garretec.MiPortalSAP.model.EGetDevice;
import com.Garretec.MiPortalSAP.utils.BytesIO;
import com.Garretec.MiPortalSAP.utils.L;

import org.simple.eventbus.EventBus;

public class DataParser0x0001 implements IDataParser {
    private static final String TAG = DataParser0x0001.class.getSimpleName();
    public final static String EVENT_TAG = "0x00A1";
    public final static String EVENT_TAG_FAIL = EVENT_TAG + "_FAIL";

    @Override
    public void parse(byte[] data, ProtocolHeader header) {
        L.i(TAG, "收到 设备广播包 ");
        int did = header.getIdFromRelationId();
        BytesIO io = new BytesIO(data);
        // Fields are read in fixed order: version, class, subclass, IP, MAC, eight special bytes,
        // config flag, then the length of the trailing block.
        short version = io.getShort();
        int deviceClass = io.get() & 0xff;
        int subClass = io.get() & 0xff;
        String ip = io.getIPString();
        String mac = io.getMacString();
        byte[] deviceSpecial = io.getBytes(8);
        int configFlag = io.getInt();
        int len = io.getShort();
        // getShort is signed. A negative length, or one longer than what is left of the body after
        // the 28 bytes read above, is rejected before any read.
        if (len < 0 || len > data.length - 28) {
            L.i(TAG, EVENT_TAG + " length " + len);
            return;
        }
        byte[] isLowPower = io.getBytes(len);

        if (deviceClass == EGetDevice.EGT_VERSION && subClass == 2) {
            EGetDevice device = new EGetDevice();
            device.setDeviceType(EGetDevice.EGT_VERSION_STR);
            device.setDmac(mac);
            device.setIp(ip);
            device.setRecoverVersion(version);
            device.setDid(did);
            device.setDeviceSpecial(deviceSpecial);
            // Low power only if the trailing block has at least one byte and its first byte is
            // 0x01; an empty block means false.
            device.setLowPower(isLowPower != null && isLowPower.length > 0 && isLowPower[0] == (byte) 0x01);
            device.setConfigFlag(configFlag);
            // The user marking comes from the application singleton, not from the packet.
            device.setUserMarking(MyApplication.getInstance().getUserMarking());
            EventBus.getDefault().post(device, EVENT_TAG);
        } else {
            L.i(TAG, EVENT_TAG + "为非易购贴HTTP版本设备");
        }
    }
}
