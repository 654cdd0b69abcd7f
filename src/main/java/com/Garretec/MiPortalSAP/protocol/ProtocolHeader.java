/*
 * Holds the fields of a 40-byte frame header, either given one by one or parsed from raw bytes in
 * the order buildHeader writes them. Parsers receive it alongside the body and take the device id
 * or MAC from its six-byte relation id.
 */
package com.Garretec.MiPortalSAP.protocol;

import com.Garretec.MiPortalSAP.utils.ByteUtils;
import com.Garretec.MiPortalSAP.utils.BytesIO;
import com.Garretec.MiPortalSAP.utils.L;

import java.util.Arrays;

public class ProtocolHeader {
    private int businessCode;//主业务代码
    private int protocolLength;//数据包总大小
    private String protocolVersion;//协议版本号
    private int session;//会话id  登陆时有效
    private int serial;//请求包流水号
    private boolean request;//请求类型 1请求 2应答
    private int errcode;//错误代码
    private int controlProperty;//控制类型 1为来自服务器广播包，其他包时必须为0
    private byte[] relationId;//映射
    private int timestamp;//时间戳
    private byte[] extendBytes;//扩展协议

    /**
     * Fields are stored as given, with no length checks on relationId or extendBytes.
     */
    public ProtocolHeader(int businessCode, int controlProperty, int errcode, byte[] extendBytes, int protocolLength, String protocolVersion, byte[] relationId, boolean request, int serial, int session, int timestamp) {
        this.businessCode = businessCode;
        this.controlProperty = controlProperty;
        this.errcode = errcode;
        this.extendBytes = extendBytes;
        this.protocolLength = protocolLength;
        this.protocolVersion = protocolVersion;
        this.relationId = relationId;
        this.request = request;
        this.serial = serial;
        this.session = session;
        this.timestamp = timestamp;
    }

    /**
     * Reads 38 bytes from the start of data: the two start bytes are skipped, then length 2,
     * version 2, CMD 2, session 4, serial 2, request 1, error 1, control 2, relation 6, timestamp
     * 4 and extension 10; the two end bytes are neither read nor checked.
     */
    public ProtocolHeader(byte[] data) {
        BytesIO io = new BytesIO(data);
        io.getShort();
        // Like businessCode, serial and controlProperty below, read as a signed short, so values
        // above 32767 come out negative.
        protocolLength = io.getShort();
        byte[] versionBytes = io.getBytes(2);
        // Bytes 1 and 0 give "1.0", not "1.00" as in PROTOCOL_VERSION.
        protocolVersion = versionBytes[0] + "." + versionBytes[1];
        businessCode = io.getShort();
        session = io.getInt();
        serial = io.getShort();
        byte r = io.get();
        // Only 0x01 counts as a request; 0x02, the response type, and any other value give false.
        request = (r == (byte) 0x01);
        // Masked to 0..255, unlike the signed short fields.
        errcode = io.get() & 0xff;
        controlProperty = io.getShort();
        // Kept as six bytes; callers decide whether to read a did from the first four or a MAC
        // from all six.
        relationId = io.getBytes(6);
        timestamp = io.getInt();
        extendBytes = io.getBytes(ProtocolConstants.extendLength);
    }

    public int getBusinessCode() {
        return businessCode;
    }

    public void setBusinessCode(int businessCode) {
        this.businessCode = businessCode;
    }

    public int getControlProperty() {
        return controlProperty;
    }

    public void setControlProperty(int controlProperty) {
        this.controlProperty = controlProperty;
    }

    public int getErrcode() {
        return errcode;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public byte[] getExtendBytes() {
        return extendBytes;
    }

    public void setExtendBytes(byte[] extendBytes) {
        this.extendBytes = extendBytes;
    }

    public int getProtocolLength() {
        return protocolLength;
    }

    public void setProtocolLength(int protocolLength) {
        this.protocolLength = protocolLength;
    }

    public String getProtocolVersion() {
        return protocolVersion;
    }

    public void setProtocolVersion(String protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    public byte[] getRelationId() {
        return relationId;
    }

    /**
     * Uses only the first four relation bytes, where buildHeader places a 4-byte did. A null
     * relation, possible only through the first constructor or setRelationId, logs an error and
     * gives 0.
     */
    public int getIdFromRelationId() {
        if (relationId == null) {
            L.e("protocol header 头部的关联id==null");
            return 0;
        }
        return ByteUtils.bytesToInt(Arrays.copyOf(relationId, 4));
    }

    public String getMacFromRelationId() {
        if (relationId == null) {
            L.e("protocol header 头部的关联id==null");
            // A null relation yields an all-zero MAC string instead of failing.
            return "00:00:00:00:00:00";
        }
        // Passes all six relation bytes to getMacString.
        return ByteUtils.getMacString(relationId);
    }

    public void setRelationId(byte[] relationId) {
        this.relationId = relationId;
    }

    public boolean isRequest() {
        return request;
    }

    public void setRequest(boolean request) {
        this.request = request;
    }

    public int getSerial() {
        return serial;
    }

    public void setSerial(int serial) {
        this.serial = serial;
    }

    public int getSession() {
        return session;
    }

    public void setSession(int session) {
        this.session = session;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        return "ProtocolHeader{" +
                "businessCode=" + businessCode +
                ", protocolLength=" + protocolLength +
                ", protocolVersion='" + protocolVersion + '\'' +
                ", session=" + session +
                ", serial=" + serial +
                ", request=" + request +
                ", errcode=" + errcode +
                ", controlProperty=" + controlProperty +
                ", relationId=" + Arrays.toString(relationId) +
                ", timestamp=" + timestamp +
                ", extendBytes=" + Arrays.toString(extendBytes) +
                '}';
    }

    public byte[] getByte() {

        return null;
    }
}
