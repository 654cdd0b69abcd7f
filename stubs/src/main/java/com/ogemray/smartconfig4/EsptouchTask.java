// Stands in for the smartconfig SDK's EsptouchTask (com.ogemray.smartconfig4).
package com.ogemray.smartconfig4;

import android.content.Context;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Smartconfig over UDP. The Wi-Fi name and password are sent to the device waiting to be
 * configured, at the address the system property {@value #PROP_DEVICE} gives ("host:port",
 * default {@value #DEFAULT_DEVICE}). The datagram is resent every {@value #RESEND_MS} ms until the
 * device answers, {@link #interrupt()} is called, or the timeout passes (system property
 * {@value #PROP_TIMEOUT}, milliseconds, default {@value #DEFAULT_TIMEOUT_MS}).
 * <p>
 * Datagram sent (big-endian): the 4 ASCII bytes "MPSC", a version byte 1, an unsigned short
 * length and that many UTF-8 bytes of the SSID, then the same for the password. The first
 * datagram coming back is the result's user data.
 */
public class EsptouchTask implements IEsptouchTask {
    public static final String PROP_DEVICE = "miportal.device";
    public static final String DEFAULT_DEVICE = "127.0.0.1:17745";
    public static final String PROP_TIMEOUT = "miportal.smartconfig.timeout";
    public static final long DEFAULT_TIMEOUT_MS = 45000L;
    public static final int RESEND_MS = 300;

    private final String apSsid;
    private final String apPassword;
    private IEsptouchListener listener;
    private volatile boolean interrupted = false;
    private volatile DatagramSocket socket;

    /**
     * @param apSsid          the Wi-Fi name
     * @param apPassword      the Wi-Fi password
     * @param apBssid         unused here
     * @param taskResultCount unused here
     * @param context         unused here
     */
    public EsptouchTask(String apSsid, String apPassword, byte[] apBssid, byte taskResultCount, Context context) {
        this.apSsid = apSsid;
        this.apPassword = apPassword;
    }

    @Override
    public void setEsptouchListener(IEsptouchListener esptouchListener) {
        this.listener = esptouchListener;
    }

    @Override
    public void interrupt() {
        interrupted = true;
        DatagramSocket s = socket;
        if (s != null) {
            s.close();
        }
    }

    @Override
    public List<IEsptouchResult> executeForResults(int expectTaskResultCount) {
        IEsptouchResult result = run();
        if (result.isSuc() && listener != null) {
            listener.onEsptouchResultAdded(result);
        }
        return Collections.singletonList(result);
    }

    private IEsptouchResult run() {
        long deadline = System.currentTimeMillis() + Long.getLong(PROP_TIMEOUT, DEFAULT_TIMEOUT_MS);
        String device = System.getProperty(PROP_DEVICE, DEFAULT_DEVICE);
        int colon = device.lastIndexOf(':');
        InetSocketAddress address = new InetSocketAddress(device.substring(0, colon),
                Integer.parseInt(device.substring(colon + 1)));
        byte[] payload = encode(apSsid, apPassword);
        byte[] buf = new byte[2048];
        try (DatagramSocket s = new DatagramSocket()) {
            socket = s;
            s.setSoTimeout(RESEND_MS);
            while (!interrupted && System.currentTimeMillis() < deadline) {
                s.send(new DatagramPacket(payload, payload.length, address));
                DatagramPacket in = new DatagramPacket(buf, buf.length);
                try {
                    s.receive(in);
                    return new EsptouchResult(true, false, Arrays.copyOf(in.getData(), in.getLength()));
                } catch (SocketTimeoutException e) {
                    // no answer yet: send again
                }
            }
        } catch (IOException e) {
            // closed by interrupt(), or the datagram could not be sent
        }
        return new EsptouchResult(false, interrupted, null);
    }

    /** The datagram described above. */
    public static byte[] encode(String ssid, String password) {
        byte[] s = ssid.getBytes(StandardCharsets.UTF_8);
        byte[] p = password.getBytes(StandardCharsets.UTF_8);
        ByteBuffer b = ByteBuffer.allocate(9 + s.length + p.length);
        b.put("MPSC".getBytes(StandardCharsets.US_ASCII)).put((byte) 1);
        b.putShort((short) s.length).put(s).putShort((short) p.length).put(p);
        return b.array();
    }
}
