// Stands in for the Wi-Fi order button (device class 9, subclass 2) that the app binds.
package standin;

import com.Garretec.MiPortalSAP.config.AppConfig;
import com.Garretec.MiPortalSAP.protocol.ProtocolConstants;
import com.Garretec.MiPortalSAP.protocol.ProtocolFactory;
import com.Garretec.MiPortalSAP.protocol.ProtocolHeader;
import com.Garretec.MiPortalSAP.utils.ByteUtils;
import com.Garretec.MiPortalSAP.utils.BytesIO;
import com.ogemray.smartconfig4.EsptouchTask;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.CountDownLatch;

/**
 * A button waiting to be configured, then bound, then pressed.
 * <ul>
 * <li>Smartconfig: listens on UDP {@code ip:smartconfigPort} and answers a datagram equal to
 * {@link EsptouchTask#encode} of its one Wi-Fi with its 0x0001 status datagram; else it stays silent.</li>
 * <li>Binding: listens on TCP {@code ip:17744}, one thread per connection, and answers each 0x00A3
 * frame (user marking, order marking, device name) with one write of the bind frame, leaving the
 * connection open as the app expects.</li>
 * <li>{@link #press()}: POSTs {@code did=<did>&dmac=<AA:BB:..>} to
 * {@code <serverBaseUrl>/standin/device/order} and returns the reply text.</li>
 * </ul>
 */
public class ButtonDevice {
    private static final String ORDER_PATH = "/standin/device/order";

    private int did = 1001;
    private byte[] mac = {(byte) 0xAA, (byte) 0xBB, (byte) 0xCC, 0x00, 0x10, 0x01};
    private String deviceModel = "EGT0902";
    private String companyType = "GARRETEC";
    private String companySerialNum = "SN000001";
    private String customModel = "MIPORTAL-BUTTON";
    private byte[] smartconfig;
    private String ip = "127.0.0.1";
    private int smartconfigPort = 17745;
    private String serverBaseUrl;

    private byte[] ipBytes;
    private DatagramSocket udpSocket;
    private ServerSocket serverSocket;
    private final Set<Socket> connections = new HashSet<Socket>();

    private String userMarking;
    private String orderMarking;
    private String deviceName;

    private ButtonDevice() {
    }

    public static Builder builder() {
        return new Builder();
    }

    /** Options; every one has a default. */
    public static final class Builder {
        private final ButtonDevice d = new ButtonDevice();
        private String ssid = "MiPortal-WiFi";
        private String password = "miportal123";

        public Builder did(int did) {
            d.did = did;
            return this;
        }

        /** "AA:BB:CC:DD:EE:FF". */
        public Builder mac(String mac) {
            String[] parts = mac.split(":");
            d.mac = new byte[parts.length];
            for (int i = 0; i < parts.length; i++) {
                d.mac[i] = (byte) Integer.parseInt(parts[i], 16);
            }
            return this;
        }

        public Builder deviceModel(String deviceModel) {
            d.deviceModel = deviceModel;
            return this;
        }

        public Builder companyType(String companyType) {
            d.companyType = companyType;
            return this;
        }

        public Builder companySerialNum(String companySerialNum) {
            d.companySerialNum = companySerialNum;
            return this;
        }

        public Builder customModel(String customModel) {
            d.customModel = customModel;
            return this;
        }

        /** The one Wi-Fi this button joins. */
        public Builder wifi(String ssid, String password) {
            this.ssid = ssid;
            this.password = password;
            return this;
        }

        /** Its IPv4 address on this machine; both sockets bind to it. */
        public Builder ip(String ip) {
            d.ip = ip;
            return this;
        }

        public Builder smartconfigPort(int port) {
            d.smartconfigPort = port;
            return this;
        }

        /** The shop server's base URL, e.g. "http://127.0.0.1:8080"; needed by {@link ButtonDevice#press()}. */
        public Builder serverBaseUrl(String serverBaseUrl) {
            d.serverBaseUrl = serverBaseUrl;
            return this;
        }

        public ButtonDevice build() {
            d.smartconfig = EsptouchTask.encode(ssid, password);
            return d;
        }
    }

    /** Binds both sockets (so the device is reachable once this returns) and starts serving. */
    public synchronized void start() throws IOException {
        InetAddress address = InetAddress.getByName(ip);
        ipBytes = address.getAddress();
        udpSocket = new DatagramSocket(new InetSocketAddress(address, smartconfigPort));
        try {
            serverSocket = new ServerSocket(AppConfig.THE_PORT_OF_TCP, 50, address);
        } catch (IOException e) {
            udpSocket.close();
            throw e;
        }
        daemon(this::serveSmartconfig);
        daemon(this::acceptConnections);
    }

    /** Closes every socket, which ends the threads. */
    public synchronized void stop() {
        udpSocket.close();
        close(serverSocket);
        synchronized (connections) {
            for (Socket s : connections) {
                close(s);
            }
            connections.clear();
        }
    }

    private void serveSmartconfig() {
        DatagramSocket socket = udpSocket;
        byte[] buf = new byte[2048];
        while (true) {
            DatagramPacket packet = new DatagramPacket(buf, buf.length);
            try {
                socket.receive(packet);
                if (!Arrays.equals(Arrays.copyOf(buf, packet.getLength()), smartconfig)) {
                    continue;
                }
                // The 0x0001 status datagram, body as DataParser0x0001 reads it: version, class 9,
                // subclass 2, IP, MAC, 8 special bytes, config flag, a 1-byte low-power field 0x00.
                byte[] body = new byte[29];
                BytesIO io = new BytesIO(body);
                io.put((short) 1);
                io.put((byte) 9);
                io.put((byte) 2);
                io.put(ipBytes);
                io.put(mac);
                io.put(new byte[8]);
                io.put(0);
                io.put((short) 1);
                io.put((byte) 0x00);
                byte[] header = ProtocolFactory.buildHeader(body.length, 0x0001, 0, 0,
                        ProtocolFactory.RESPONSE_TYPE, 0, 0, ByteUtils.intToBytes(did, 4), null);
                byte[] status = ProtocolFactory.buildDatagram(header, body, null);
                socket.send(new DatagramPacket(status, status.length, packet.getSocketAddress()));
            } catch (IOException e) {
                if (socket.isClosed()) {
                    return;
                }
            }
        }
    }

    private void acceptConnections() {
        while (true) {
            final Socket client;
            try {
                client = serverSocket.accept();
            } catch (IOException e) {
                return;
            }
            synchronized (connections) {
                connections.add(client);
            }
            daemon(() -> serveConnection(client));
        }
    }

    private void serveConnection(Socket client) {
        try {
            DataInputStream in = new DataInputStream(client.getInputStream());
            OutputStream out = client.getOutputStream();
            while (true) {
                byte[] head = new byte[ProtocolConstants.headerLength];
                in.readFully(head);
                ProtocolHeader header = new ProtocolHeader(head);
                byte[] rest = new byte[(header.getProtocolLength() & 0xFFFF) - head.length];
                in.readFully(rest);
                if (header.getBusinessCode() != 0x00A3) {
                    continue;
                }
                BytesIO io = new BytesIO(rest);
                String um = io.getString(64);
                String om = io.getString(64);
                String name = io.getString(32);
                out.write(bindFrame(header, um, om, name));
                out.flush();
                bound(um, om, name);
            }
        } catch (IOException e) {
            // the connection ended
        } finally {
            synchronized (connections) {
                connections.remove(client);
            }
            close(client);
        }
    }

    /** The bind reply that DeviceSearchActivity.doUploadBindDevice reads field by field. */
    private byte[] bindFrame(ProtocolHeader request, String um, String om, String name) {
        byte[] body = new byte[280];
        BytesIO io = new BytesIO(body);
        io.put((byte) 1);
        io.put((byte) 0);
        io.put(companyType, 8);
        io.put((short) 0);
        io.put(new byte[8]);
        io.put((short) 0);
        io.put(mac);
        io.put(did);
        io.put(name, 32);
        io.put(0);
        io.put(new byte[8]);
        io.put(new byte[32]);
        io.put(new byte[8]);
        io.put(deviceModel, 8);
        io.put(companySerialNum, 8);
        io.put(customModel, 16);
        io.put((short) 0);
        io.put((short) 0);
        io.put(um, 64);
        io.put(om, 64);
        // The request's session and serial are echoed.
        byte[] header = ProtocolFactory.buildHeader(body.length, 0x00A3, request.getSession(),
                request.getSerial(), ProtocolFactory.RESPONSE_TYPE, 0, 0, ByteUtils.intToBytes(did, 4), null);
        return ProtocolFactory.buildDatagram(header, body, null);
    }

    private synchronized void bound(String um, String om, String name) {
        userMarking = um;
        orderMarking = om;
        deviceName = name;
    }

    /** Places an order: POSTs did and dmac to the shop server and returns the reply text. */
    public String press() throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(serverBaseUrl + ORDER_PATH).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("did=" + did + "&dmac=" + getMac()).getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    public int getDid() {
        return did;
    }

    /** "AA:BB:CC:DD:EE:FF", as the app formats it. */
    public String getMac() {
        return ByteUtils.getMacString(mac);
    }

    /** User marking of the last 0x00A3 frame, or null before one came. */
    public synchronized String getUserMarking() {
        return userMarking;
    }

    /** Order marking of the last 0x00A3 frame, or null before one came. */
    public synchronized String getOrderMarking() {
        return orderMarking;
    }

    /** Device name of the last 0x00A3 frame, or null before one came. */
    public synchronized String getDeviceName() {
        return deviceName;
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r);
        t.setDaemon(true);
        t.start();
    }

    private static void close(Closeable c) {
        try {
            c.close();
        } catch (IOException ignored) {
            // closing anyway
        }
    }

    /** Options --did, --mac, --ssid, --password, --ip, --port, --server; stdin: press | quit. */
    public static void main(String[] args) throws Exception {
        Builder b = builder();
        for (String arg : args) {
            int eq = arg.indexOf('=');
            String name = eq < 0 ? arg : arg.substring(0, eq);
            String value = arg.substring(eq + 1);
            if (name.equals("--did")) {
                b.did(Integer.parseInt(value));
            } else if (name.equals("--mac")) {
                b.mac(value);
            } else if (name.equals("--ssid")) {
                b.ssid = value;
            } else if (name.equals("--password")) {
                b.password = value;
            } else if (name.equals("--ip")) {
                b.ip(value);
            } else if (name.equals("--port")) {
                b.smartconfigPort(Integer.parseInt(value));
            } else if (name.equals("--server")) {
                b.serverBaseUrl(value);
            } else {
                System.err.println("unknown option: " + arg);
                System.exit(2);
            }
        }
        ButtonDevice device = b.build();
        device.start();
        System.out.println("ready did=" + device.getDid() + " mac=" + device.getMac());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            if (line.trim().equals("press")) {
                try {
                    System.out.println("reply " + device.press());
                } catch (IOException e) {
                    System.out.println("error " + e.getMessage());
                }
            } else if (line.trim().equals("quit")) {
                device.stop();
                return;
            }
        }
        new CountDownLatch(1).await();
    }
}
