/*
 * Byte offsets and sizes for the 40-byte frame header and several message bodies; the header
 * offsets follow the order buildHeader writes fields, e.g. CMD at 6 after two start, two length
 * and two version bytes.
 */
package com.Garretec.MiPortalSAP.protocol;

public class ProtocolConstants {
    public static int firstStartFlag = 0;
    public static int secondStartFlag = 1;

    public static int firstEndFlag = 38;
    public static int secondEndFlag = 39;

    public static int firstLength = 2;
    public static int secondLength = 3;

    public static int firstCMD = 6;
    public static int secondCMD = 7;

    public static int firstSerial = 12;
    public static int secondSerial = 13;

    public static int register_type = 0x55;
    public static int register_password_begin = 118;
    public static int register_password_length = 32;

    public static int light_status_length = 14;
    public static int light_name_length = 32;
    public static int  light_status_total_length= light_status_length+light_name_length;

    public static int light_timing_length =51;
    public static int light_scene_length =32;

    public static int udp_multicast_length = 151;

    public static int headerLength = 40;
    /**
     * Header plus the two 2-byte CRCs buildDatagram appends, so an empty body gives 44 bytes.
     */
    public static int bufferMinLength= 44;

    public static int extendLength=10;
    protected static final byte [] mEmptyExtends = new byte[extendLength];
}
