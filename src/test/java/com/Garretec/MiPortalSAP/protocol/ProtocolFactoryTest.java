/*
 * Checks that ProtocolFactory.buildHeader output reads back field by field through ProtocolHeader.
 * It also checks that build0x00A3 lays out 204 bytes: a 40-byte header, a 160-byte body of three
 * fixed-width strings, then a header CRC and a token CRC. Both CRCs are recomputed with
 * CrcUtils.calCrc16 and compared byte for byte.
 */
package com.Garretec.MiPortalSAP.protocol;

import com.Garretec.MiPortalSAP.utils.ByteUtils;
import com.Garretec.MiPortalSAP.utils.BytesIO;
import com.Garretec.MiPortalSAP.utils.CrcUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ProtocolFactoryTest {

    @Test
    public void builtHeaderReadsBackEqual() {
        byte[] bytes = ProtocolFactory.buildHeader(100, 0x00A3, 0, 0, 1, 0, 0, ByteUtils.intToBytes(0x01020304, 4), null);
        assertEquals(ProtocolConstants.headerLength, bytes.length);
        ProtocolHeader header = new ProtocolHeader(bytes);
        // 100 data bytes plus 44, which are the 40-byte header and two 2-byte CRCs; below, 0 gives
        // 44 and 160 gives 204.
        assertEquals(144, header.getProtocolLength());
        assertEquals(0x00A3, header.getBusinessCode());
        assertEquals("1.0", header.getProtocolVersion());
        assertTrue(header.isRequest());
        // The id's bytes come back as 4, 3, 2, 1 followed by two zeros in the 6-byte relation id,
        // and getIdFromRelationId turns them back into 0x01020304.
        assertArrayEquals(new byte[]{4, 3, 2, 1, 0, 0}, header.getRelationId());
        assertEquals(0x01020304, header.getIdFromRelationId());

        byte[] mac = {(byte) 0xAA, (byte) 0xBB, (byte) 0xCC, 0x00, 0x10, 0x01};
        header = new ProtocolHeader(ProtocolFactory.buildHeader(0, 1, 0, 0, 2, 0, 0, mac, null));
        assertEquals("AA:BB:CC:00:10:01", header.getMacFromRelationId());
        assertEquals(44, header.getProtocolLength());
    }

    @Test
    public void build0x00A3GivesA204ByteDatagramWithBothCrcs() {
        byte[] datagram = ProtocolFactory.build0x00A3(0x0A0B0C0D, "user", "order", "Button");
        assertEquals(204, datagram.length);
        ProtocolHeader header = new ProtocolHeader(datagram);
        assertEquals(204, header.getProtocolLength());
        assertEquals(0xA3, header.getBusinessCode());
        assertEquals(0x0A0B0C0D, header.getIdFromRelationId());

        BytesIO body = new BytesIO(Arrays.copyOfRange(datagram, 40, 200));
        assertEquals("user", body.getString(64));
        assertEquals("order", body.getString(64));
        assertEquals("Button", body.getString(32));

        // CRC-16/XMODEM check value, also fed in two parts as buildDatagram does.
        assertEquals((short) 0x31C3, CrcUtils.calCrc16("12345".getBytes(StandardCharsets.US_ASCII),
                "6789".getBytes(StandardCharsets.US_ASCII), CrcUtils.CRC_FIRST_DATA));
        // The header CRC covers bytes 0 to 199 and sits at 200 and 201.
        short headCrc = CrcUtils.calCrc16(Arrays.copyOf(datagram, 200), null, CrcUtils.CRC_FIRST_DATA);
        assertArrayEquals(ByteUtils.intToBytes(headCrc, 2), Arrays.copyOfRange(datagram, 200, 202));
        // The token CRC runs over the two header-CRC bytes followed by 32 zero bytes, and sits at
        // 202 and 203.
        short tokenCrc = CrcUtils.calCrc16(Arrays.copyOfRange(datagram, 200, 202), new byte[32], CrcUtils.CRC_FIRST_DATA);
        assertArrayEquals(ByteUtils.intToBytes(tokenCrc, 2), Arrays.copyOfRange(datagram, 202, 204));
    }
}
