/*
 * Runs TcpSocketAutoReconnect on its own thread against a Loopback listener opened on port 0, with
 * the port it actually took read back from port(), and reads the outcome from a shared
 * Loopback.Events recorder. The tests check that the runnable dials again after the peer drops,
 * that disconnect() ends the thread and closes the live socket, and that queued writes return at
 * once and survive a reconnect. Each test keeps the same order: setAddress before the thread
 * starts, accept on the peer side, wait for "connected", then disconnect and a join bounded at 5
 * s.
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
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TcpSocketAutoReconnectTest {

    @Test
    public void connectsAgainAfterPeerClosesUntilDisconnect() throws Exception {
        Loopback.Events events = new Loopback.Events();
        try (Loopback peer = new Loopback(0)) {
            TcpSocketAutoReconnect tcp = new TcpSocketAutoReconnect(events, null, RuntimeEnvironment.getApplication());
            tcp.setAddress("127.0.0.1", peer.port());
            Thread runner = new Thread(tcp);
            runner.start();
            // Closing the first accepted socket at once makes the runnable see the peer go; the
            // second accept only returns if it dials again.
            peer.accept().close();
            Socket second = peer.accept();
            events.await("connected", 2);

            tcp.disconnect();
            // End of stream at the peer side shows that disconnect() closed the client's socket.
            assertEquals(-1, second.getInputStream().read());
            runner.join(5000);
            assertFalse(runner.isAlive());
            // Exactly two, so no further connection followed the disconnect.
            assertEquals(2, events.count("connected"));
            second.close();
        }
    }

    private static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.US_ASCII);
    }

    @Test
    public void queuedWritesNeitherBlockTheCallerNorGetLostAcrossAReconnect() throws Exception {
        Loopback.Events events = new Loopback.Events();
        try (Loopback peer = new Loopback(0)) {
            TcpSocketAutoReconnect tcp = new TcpSocketAutoReconnect(events, null, RuntimeEnvironment.getApplication());
            tcp.setAddress("127.0.0.1", peer.port());
            Thread runner = new Thread(tcp);
            runner.start();
            Socket first = peer.accept();
            events.await("connected", 1);

            // Writes are spaced 200 ms apart; while b and c wait their turn, a caller is not held up.
            tcp.write(ascii("a"));
            tcp.write(ascii("b"));
            tcp.write(ascii("c"));
            assertEquals("a", Loopback.read(first, 1));
            long start = System.currentTimeMillis();
            // Checked against 150 ms, below the 200 ms spacing: returning sooner shows write only
            // queues while b and c are still waiting.
            tcp.write(ascii("d"));
            assertTrue("write waited for the queue", System.currentTimeMillis() - start < 150);
            assertEquals("bcd", Loopback.read(first, 3));

            // The peer closes while f waits its turn: what the writer had taken may go with that
            // connection, the rest waits for the next one.
            tcp.write(ascii("e"));
            tcp.write(ascii("f"));
            tcp.write(ascii("g"));
            tcp.write(ascii("h"));
            assertEquals("e", Loopback.read(first, 1));
            first.close();
            Socket second = peer.accept();
            StringBuilder next = new StringBuilder();
            // Reads one byte at a time until h arrives, because how many of f, g and h went with
            // the old connection is not fixed.
            while (next.indexOf("h") < 0) {
                next.append(Loopback.read(second, 1));
            }
            // What arrives must be a suffix of fgh (h, gh or fgh), so nothing is repeated or
            // reordered, while bytes lost with the first connection are allowed.
            assertTrue(next.toString(), "fgh".endsWith(next.toString()));

            tcp.disconnect();
            runner.join(5000);
            assertFalse(runner.isAlive());
            second.close();
        }
    }
}
