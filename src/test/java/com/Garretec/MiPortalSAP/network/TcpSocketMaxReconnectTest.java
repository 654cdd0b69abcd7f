/*
 * Drives TcpSocketMaxReconnect against a Loopback listener on a port from Loopback.closedPort(),
 * so the peer can refuse or accept at will. The outcome is read from Loopback.Events counts of
 * "disconnect" and "timeout". One test shows that a successful connection resets the failure
 * count; the other shows that with no listener the runnable ends by itself after
 * setMaxReConnectCount failures, with one timeout event.
 */
package com.Garretec.MiPortalSAP.network;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.Socket;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class TcpSocketMaxReconnectTest {

    @Test
    public void reconnectsAfterPeerClosesAndASuccessResetsTheCount() throws Exception {
        Loopback.Events events = new Loopback.Events();
        TcpSocketMaxReconnect tcp = new TcpSocketMaxReconnect(events, null, RuntimeEnvironment.getApplication());
        tcp.setMaxReConnectCount(2);
        int port = Loopback.closedPort();
        Loopback peer = new Loopback(port);
        tcp.setAddress("127.0.0.1", port);
        Thread runner = new Thread(tcp);
        runner.start();
        try {
            Socket first = peer.accept();
            tcp.write("hi".getBytes(StandardCharsets.US_ASCII));
            assertEquals("hi", Loopback.read(first, 2));
            // Two rounds of: peer closes, one refused attempt, peer listens again. Without the reset
            // the second refusal would reach the limit of 2 and end the runnable.
            for (int round = 1; round <= 2; round++) {
                peer.close();
                first.close();
                // 2 * round: each round adds one disconnect for the closed peer and one for the
                // refused attempt, so round 2 waits for 4 in all.
                events.await("disconnect", 2 * round);
                // Listening again only after the refusal has been counted lets the next attempt
                // succeed.
                peer = new Loopback(port);
                first = peer.accept();
            }
            assertEquals(0, events.count("timeout"));
            tcp.disconnect();
            runner.join(5000);
            assertFalse(runner.isAlive());
            first.close();
        } finally {
            peer.close();
        }
    }

    @Test
    public void stopsAfterMaxFailedConnectsWithOneTimeout() throws Exception {
        Loopback.Events events = new Loopback.Events();
        TcpSocketMaxReconnect tcp = new TcpSocketMaxReconnect(events, null, RuntimeEnvironment.getApplication(),
                TCPSocketFactory.TCP_RECEIVER_TYPE);
        tcp.setMaxReConnectCount(2);
        tcp.setAddress("127.0.0.1", Loopback.closedPort());
        Thread runner = new Thread(tcp);
        runner.start();
        // There is no disconnect() call here; the thread must end on its own within 6 s.
        runner.join(6000);
        assertFalse(runner.isAlive());
        assertEquals(1, events.count("timeout"));
        assertEquals("one reset per failed attempt", 2, events.count("disconnect"));
    }
}
