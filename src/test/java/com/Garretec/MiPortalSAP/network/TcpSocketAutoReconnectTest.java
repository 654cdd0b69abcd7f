package com.Garretec.MiPortalSAP.network;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.Socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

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
            peer.accept().close();
            Socket second = peer.accept();
            events.await("connected", 2);

            tcp.disconnect();
            assertEquals(-1, second.getInputStream().read());
            runner.join(5000);
            assertFalse(runner.isAlive());
            assertEquals(2, events.count("connected"));
            second.close();
        }
    }
}
