// Stands in for the smartconfig SDK's CRC helper (com.ogemray.smartconfig4.udp.CRC).
package com.ogemray.smartconfig4.udp;

/**
 * CRC-16, most significant bit first, initial value 0x0000, no reflection, no final xor (with poly
 * 0x1021 this is CRC-16/XMODEM: "123456789" gives 0x31C3), the same as the app's CrcUtils.
 */
public class CRC {
    private CRC() {
    }

    /**
     * @param data the bytes
     * @param len  how many bytes from the start of data to cover (0..data.length)
     * @param poly the generator polynomial, e.g. 4129 = 0x1021
     * @return the 16-bit CRC; mask with 0xFFFF for the unsigned value
     */
    public static short CalCrc16(byte[] data, int len, short poly) {
        if (data == null) {
            throw new IllegalArgumentException("data is null");
        }
        if (len < 0 || len > data.length) {
            throw new IllegalArgumentException("len " + len + " outside 0.." + data.length);
        }
        int p = poly & 0xFFFF;
        int crc = 0;
        for (int i = 0; i < len; i++) {
            crc ^= (data[i] & 0xFF) << 8;
            for (int bit = 0; bit < 8; bit++) {
                if ((crc & 0x8000) != 0) {
                    crc = ((crc << 1) ^ p) & 0xFFFF;
                } else {
                    crc = (crc << 1) & 0xFFFF;
                }
            }
        }
        return (short) crc;
    }
}
