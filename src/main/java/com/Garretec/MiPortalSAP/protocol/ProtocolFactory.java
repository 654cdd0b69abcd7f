/*
 * Builds outgoing frames: buildHeader lays out the 40-byte header, buildDatagram appends the body
 * and two CRC16 values, and build0x00A3 is one complete message made from both. The header's
 * length field already counts the body and the trailing CRCs, so both methods must be given the
 * same body.
 */
package com.Garretec.MiPortalSAP.protocol;

import com.Garretec.MiPortalSAP.utils.ByteUtils;
import com.Garretec.MiPortalSAP.utils.BytesIO;
import com.Garretec.MiPortalSAP.utils.CrcUtils;

public class ProtocolFactory {
    public static final String PROTOCOL_VERSION = "1.00";
    public static final byte[] PROTOCOL_VERSION_BYTES = new byte[2];

    public static final String CODE_TYPE = "GB2312";

    public static final byte REQUEST_TYPE = 0x01;
    public static final byte RESPONSE_TYPE = 0x02;

    static {
        // Splits "1.00" into "1" and "00", giving version bytes 1 and 0.
        String[] versionSplits = PROTOCOL_VERSION.split("\\.");
        PROTOCOL_VERSION_BYTES[0] = ByteUtils.intToBytes(Integer.parseInt(versionSplits[0]), 1)[0];
        PROTOCOL_VERSION_BYTES[1] = ByteUtils.intToBytes(Integer.parseInt(versionSplits[1]), 1)[0];
    }

    protected final static byte[] BEGIN_END_CODE = new byte[]{(byte) 0xFE, (byte) 0xf0, (byte) 0xf0, (byte) 0xfe};

    protected static final byte[] EMPTY_BYTES = new byte[ProtocolConstants.extendLength];

    public static final byte[] build0x00A3(int did, String userMarking, String orderMarking, String deviceName) {
        // The body is 64 + 64 + 32 = 160 bytes of fixed-width text fields.
        byte[] packageData = new byte[160];//收发数据包
        BytesIO bio = new BytesIO(packageData);
        bio.put(userMarking, 64);
        bio.put(orderMarking, 64);
        bio.put(deviceName, 32);

        // Business code 163 is 0xA3 and request type is 1; the 4-byte did is padded to six
        // relation bytes in buildHeader.
        byte[] header = buildHeader(packageData.length, 163, 0, 0, 1, 0, 0, ByteUtils.intToBytes(did, 4), EMPTY_BYTES);
        return buildDatagram(header, packageData, new byte[32]);
    }

    public static final byte[] buildHeader(int bodyLength, int businessCode, int session, int serial, int protocol_request_data_type, int errorCode, int protocol_control_type, byte[] relation, byte[] extendProtocol) {
        byte[] headerByte = new byte[ProtocolConstants.headerLength];

        BytesIO bio = new BytesIO(headerByte, false);

        bio.put(BEGIN_END_CODE[0]);
        bio.put(BEGIN_END_CODE[1]);

        //数据报总大小
        int datagramLength = bodyLength + ProtocolConstants.bufferMinLength;
        bio.put((short) datagramLength);

        //协议版本号
        bio.put(PROTOCOL_VERSION_BYTES);

        //主业务代码  CMD
        bio.put((short) businessCode);
        //会话id  登陆时有效
        bio.put(session);
        //请求包流水号
        bio.put((short) serial);

        //请求类型
        bio.put((byte) protocol_request_data_type);

        //请求错误代码,只上行包时有效，其他包时为0
        bio.put((byte) errorCode);

        //控制类型，1为来自服务器广播包，其他包时必须为0
        bio.put((short) protocol_control_type);

        //用于映射  did提供、did接受用户token[0-3]
        if (relation == null) {
            relation = new byte[6];
        }
        bio.put(relation);
        if (relation.length == 4) {
            bio.put(new byte[]{0x00,0x00});
        }


        //时间戳,只在上行包时有效。
        byte[] times = ByteUtils.getCurrentSeconds();
        bio.put(times);

        //扩展协议
        if (extendProtocol == null) {
            extendProtocol = EMPTY_BYTES;
        }
        bio.put(extendProtocol);

        //多字节数据包标识
        bio.put(BEGIN_END_CODE[2]);
        bio.put(BEGIN_END_CODE[3]);

        return headerByte;
    }

    public static final byte[] buildDatagram(byte[] header, byte[] body, byte[] token) {

        byte[] datagram = new byte[header.length + body.length + 4];

        System.arraycopy(header, 0, datagram, 0, header.length);
        System.arraycopy(body, 0, datagram, header.length, body.length);

        // The first CRC covers header and body; the second covers the first CRC's two bytes
        // followed by the token, so the token itself is never sent, only folded into the last CRC.
        short headCrc = CrcUtils.calCrc16(header, body, CrcUtils.CRC_FIRST_DATA);
        //用户安全令牌 32位
        if (token == null) {
            token = new byte[32];
        }
        short tokenCrc = CrcUtils.calCrc16(ByteUtils.intToBytes(headCrc, 2), token, CrcUtils.CRC_FIRST_DATA);

        // The trailer is the head CRC, then the token CRC, each written in intToBytes order.
        datagram[datagram.length - 1] = ByteUtils.intToBytes(tokenCrc, 2)[1];
        datagram[datagram.length - 2] = ByteUtils.intToBytes(tokenCrc, 2)[0];

        datagram[datagram.length - 3] = ByteUtils.intToBytes(headCrc, 2)[1];
        datagram[datagram.length - 4] = ByteUtils.intToBytes(headCrc, 2)[0];

        return datagram;
    }

}
