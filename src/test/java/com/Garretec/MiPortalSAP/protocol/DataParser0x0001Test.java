/*
 * Builds a 0x0001 broadcast body with BytesIO, wraps it in a header from
 * ProtocolFactory.buildHeader whose relation id carries device id 77, and feeds both to
 * DataParser0x0001. Parsed devices arrive on the default EventBus under
 * DataParser0x0001.EVENT_TAG. The Sink subscriber is registered before each test and unregistered
 * after it, so its list holds only that test's posts. One test checks each EGetDevice field of a
 * valid broadcast; the other checks that other classes and bad low-power lengths post nothing.
 */
package com.Garretec.MiPortalSAP.protocol;

import com.Garretec.MiPortalSAP.MyApplication;
import com.Garretec.MiPortalSAP.model.EGetDevice;
import com.Garretec.MiPortalSAP.utils.ByteUtils;
import com.Garretec.MiPortalSAP.utils.BytesIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DataParser0x0001Test {
    private static final byte[] SPECIAL = {1, 2, 3, 4, 5, 6, 7, 8};
    private final Sink sink = new Sink();

    public static class Sink {
        final List<EGetDevice> got = new ArrayList<>();

        @Subscriber(tag = DataParser0x0001.EVENT_TAG)
        public void onDevice(EGetDevice device) {
            got.add(device);
        }
    }

    @Before
    public void register() {
        EventBus.getDefault().register(sink);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(sink);
    }

    /** The broadcast body: version, class, subclass, ip, mac, special, config flag, low-power length and bytes. */
    private static void parse(int deviceClass, int subClass, int lowPowerLength, byte... lowPower) {
        // 28 fixed bytes: version 2, class 1, subclass 1, ip 4, mac 6, special 8, config flag 4
        // (put(int)), low-power length 2; the low-power bytes follow.
        byte[] data = new byte[28 + lowPower.length];
        BytesIO io = new BytesIO(data);
        io.put((short) 3);
        io.put((byte) deviceClass);
        io.put((byte) subClass);
        io.put(new byte[]{127, 0, 0, 5});
        io.put(new byte[]{(byte) 0xAA, (byte) 0xBB, (byte) 0xCC, 0x00, 0x10, 0x01});
        io.put(SPECIAL);
        io.put(1);
        io.put((short) lowPowerLength);
        io.put(lowPower);
        // The relation id from intToBytes(77, 4) is what getDid() returns afterwards.
        byte[] header = ProtocolFactory.buildHeader(data.length, 1, 0, 0, 2, 0, 0, ByteUtils.intToBytes(77, 4), null);
        new DataParser0x0001().parse(data, new ProtocolHeader(header));
    }

    @Test
    public void postsTheButtonBroadcastAsEGetDevice() {
        // The user marking comes from MyApplication when parsing, not from the datagram.
        MyApplication.getInstance().setUserMarking("UM-7");
        parse(9, 2, 1, (byte) 0x01);
        assertEquals(1, sink.got.size());
        EGetDevice device = sink.got.get(0);
        // Class 9 and subclass 2 become the two-digit pairs "09" and "02".
        assertEquals("0902", device.getDeviceType());
        assertEquals(77, device.getDid());
        assertEquals("127.0.0.5", device.getIp());
        assertEquals("AA:BB:CC:00:10:01", device.getDmac());
        assertEquals(3, device.getRecoverVersion());
        assertArrayEquals(SPECIAL, device.getDeviceSpecial());
        assertEquals(1, device.getConfigFlag());
        assertTrue(device.isLowPower());
        assertEquals("UM-7", device.getUserMarking());
    }

    @Test
    public void otherClassesAndBadLowPowerLengthsPostNothing() {
        parse(9, 3, 0);
        parse(8, 2, 0);
        parse(9, 2, -1);
        // Rejected here: subclass 3, class 8, a length of -1, and a length of 29.
        parse(9, 2, 29);
        // Declares 20 low-power bytes while only 2 follow.
        parse(9, 2, 20, (byte) 0x01, (byte) 0x01);
        assertEquals(Collections.emptyList(), sink.got);
    }
}
