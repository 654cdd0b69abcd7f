/*
 * Runs TCPSocketConnect against a Loopback peer and records its callbacks in Loopback.Events. The
 * connection is a Runnable: two tests run it on its own thread and join that thread after the
 * connection ends. The third calls run on the test thread and checks what it fires with no address
 * and with a refused connect.
 */
package com.Garretec.MiPortalSAP.network;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class TCPSocketConnectTest {

    @Test
    public void connectsWritesReceivesAndDisconnects() throws Exception {
        Loopback.Events events = new Loopback.Events();
        try (Loopback peer = new Loopback(0)) {
            // The same Events object is both the socket callback and the timeout callback.
            TCPSocketConnect tcp = new TCPSocketConnect(events, events, null, RuntimeEnvironment.getApplication(),
                    TCPSocketFactory.TCP_RECEIVER_TYPE);
            tcp.setAddress("127.0.0.1", peer.port());
            Thread reader = new Thread(tcp);
            reader.start();
            Socket s = peer.accept();
            events.await("success", 1);
            // The exact list is connected then success, with nothing else before the first write.
            assertEquals(Arrays.asList("connected", "success"), events.all);

            tcp.write("ping".getBytes(StandardCharsets.US_ASCII));
            assertEquals("ping", Loopback.read(s, 4));

            s.getOutputStream().write("pong".getBytes(StandardCharsets.US_ASCII));
            events.await("receive", 1);
            assertEquals("pong", events.received());

            tcp.disconnect();
            events.await("disconnect", 1);
            // A -1 from the peer's stream shows the client closed its side.
            assertEquals(-1, s.getInputStream().read());
            reader.join(5000);
            assertFalse(reader.isAlive());
            s.close();
        }
    }

    @Test
    public void aPeerThatClosesEndsTheConnection() throws Exception {
        Loopback.Events events = new Loopback.Events();
        try (Loopback peer = new Loopback(0)) {
            // This is the four-argument constructor, without a receiver type.
            TCPSocketConnect tcp = new TCPSocketConnect(events, events, null, RuntimeEnvironment.getApplication());
            tcp.setAddress("127.0.0.1", peer.port());
            Thread reader = new Thread(tcp);
            reader.start();
            // Closing the accepted socket at once makes the reader see end of stream.
            peer.accept().close();
            events.await("disconnect", 1);
            reader.join(5000);
            assertFalse(reader.isAlive());
            assertFalse(tcp.getconnect());
        }
    }

    @Test
    public void withoutAddressNothingFiresAndARefusedAttemptFiresTimeoutOnce() throws Exception {
        Loopback.Events events = new Loopback.Events();
        TCPSocketConnect tcp = new TCPSocketConnect(events, events, null, RuntimeEnvironment.getApplication());
        // Runs synchronously; with no address it returns without any callback.
        tcp.run();
        assertEquals(Collections.emptyList(), events.all);

        tcp.setAddress("127.0.0.1", Loopback.closedPort());
        // A refused connect fires timeout exactly once and returns, with neither connected nor
        // disconnect.
        tcp.run();
        assertEquals(Collections.singletonList("timeout"), events.all);
    }
}
