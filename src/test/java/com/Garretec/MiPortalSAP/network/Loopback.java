package com.Garretec.MiPortalSAP.network;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.fail;

/** A listening peer on 127.0.0.1 with bounded accepts, and a recorder of the socket callbacks. */
final class Loopback implements Closeable {
    /**
     * Created unbound so the reuse option can be set before binding.
     */
    private final ServerSocket server = new ServerSocket();

    Loopback(int port) throws IOException {
        server.setReuseAddress(true);
        // Port 0 picks a free port, which port() reads back.
        server.bind(new InetSocketAddress("127.0.0.1", port));
        // Limits accept to five seconds.
        server.setSoTimeout(5000);
    }

    /** A port on which nothing listens, so a connect to it is refused at once. */
    static int closedPort() throws IOException {
        // Binding port 0 gets a free port, and try-with-resources closes it before the caller
        // connects, so a connect to it is refused.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            return s.getLocalPort();
        }
    }

    int port() {
        return server.getLocalPort();
    }

    Socket accept() throws IOException {
        Socket s = server.accept();
        // Without this read timeout, a read on the accepted socket could block forever.
        s.setSoTimeout(5000);
        return s;
    }

    static String read(Socket s, int n) throws IOException {
        byte[] b = new byte[n];
        // readFully blocks until exactly n bytes arrive; it throws EOFException if the peer closes
        // first and SocketTimeoutException after five idle seconds.
        new DataInputStream(s.getInputStream()).readFully(b);
        return new String(b, StandardCharsets.US_ASCII);
    }

    public void close() throws IOException {
        server.close();
    }

    static final class Events implements TCPSocketCallback, TCPSocketTimeoutCallback {
        /**
         * Copy-on-write lets the test thread iterate while the connection thread appends.
         */
        final List<String> all = new CopyOnWriteArrayList<>();
        private final ByteArrayOutputStream received = new ByteArrayOutputStream();

        public void tcp_connected() { all.add("connected"); }
        public void tcp_disconnect() { all.add("disconnect"); }
        public void tcp_timeout() { all.add("timeout"); }
        public void tcp_success() { all.add("success"); }

        /**
         * The bytes are stored before "receive" is recorded, so once await sees that event,
         * received() already includes them.
         */
        public void tcp_receive(byte[] buffer) {
            synchronized (received) {
                received.write(buffer, 0, buffer.length);
            }
            all.add("receive");
        }

        int count(String event) {
            int n = 0;
            for (String e : all) {
                if (e.equals(event)) n++;
            }
            return n;
        }

        String received() {
            synchronized (received) {
                return new String(received.toByteArray(), StandardCharsets.US_ASCII);
            }
        }

        /**
         * Polls every 10 ms; after five seconds it fails with the whole event list in the message.
         */
        void await(String event, int times) throws InterruptedException {
            long end = System.currentTimeMillis() + 5000;
            while (count(event) < times) {
                if (System.currentTimeMillis() > end) fail(event + " x" + times + " not reached: " + all);
                Thread.sleep(10);
            }
        }
    }
}
