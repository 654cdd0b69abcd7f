// Stands in for the smartconfig SDK's CRC helper (com.ogemray.smartconfig4.udp.CRC).
package com.ogemray.smartconfig4.udp;

import com.Garretec.MiPortalSAP.utils.CrcUtils;

import java.util.Arrays;

/**
 * CRC-16 with the given polynomial over the first len bytes, computed as the app's CrcUtils does
 * (initial value 0x0000, no reflection, no final xor; with 0x1021 "123456789" gives 0x31C3).
 */
public class CRC {
    private CRC() {
    }

    public static short CalCrc16(byte[] data, int len, short poly) {
        return CrcUtils.calCrc16(Arrays.copyOf(data, len), null, poly);
    }
}
