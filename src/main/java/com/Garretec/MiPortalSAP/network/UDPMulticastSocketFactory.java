/*
 * Wraps one MulticastSocket. init() resolves the group, binds to the port, joins the group and
 * prepares a Wi-Fi multicast lock. receive() blocks for one datagram and hands its bytes to the
 * callback, and send() writes to the address given by setSendAddress. init() must come before
 * receive() or send(), and setSendAddress must come before send(). close() releases the lock,
 * leaves the group and closes the socket, and finalize also calls it.
 */
package com.Garretec.MiPortalSAP.network;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.Garretec.MiPortalSAP.utils.WifiUtils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.SocketAddress;

public class UDPMulticastSocketFactory {
    private static final String TAG = UDPMulticastSocketFactory.class.getSimpleName();

    private volatile MulticastSocket mSocket;

    private DatagramPacket receivePacket, sendPacket;

    private int dataLength = 1024;

    /**
     * One 1024-byte buffer is reused by every receive, and each datagram is copied out at its
     * exact length before the next call overwrites it.
     */
    private byte[] receiveData = new byte[dataLength];

    private UDPMulticastSocketCallback callback;

    private byte[] temp = null;

    private int bindPort = 12345;

    private String groupHost = "239.246.246.246";

    private SocketAddress sendAddress;

    private Context context;

    private InetAddress inetAddress;

    public UDPMulticastSocketFactory(Context context) throws IOException {
        this.context = context;
    }

    private WifiManager.MulticastLock mLock;

    private synchronized void acquireLock() {

        if (mLock != null && !mLock.isHeld()) {
            mLock.acquire();
        }
    }

    private synchronized void releaseLock() {
        if (mLock != null && mLock.isHeld()) {
            mLock.release();
        }
    }

    private int ipInt;
    private WifiUtils wifiAdmin;

    public void init() throws IOException {

        receivePacket = new DatagramPacket(receiveData, receiveData.length);
        // Resolved before the socket is bound, so close() after a failed init always has the group.
        inetAddress = InetAddress.getByName(groupHost);
        mSocket = new MulticastSocket(bindPort);

        mSocket.setReuseAddress(true);

        // In MulticastSocket, passing true asks to disable loopback of this socket's own sent
        // packets.
        mSocket.setLoopbackMode(true);
        mSocket.joinGroup(inetAddress);

        /*获取适配器*/
        wifiAdmin = new WifiUtils(context);
        wifiAdmin.Init();
        ipInt = wifiAdmin.getIPAddress();

        WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        // Created here but acquired only on the first receive().
        mLock = wifiMgr.createMulticastLock("test wifi");
    }

    public void init(String groupHost, int bindPort) throws IOException {
        this.groupHost = groupHost;
        this.bindPort = bindPort;
        this.init();
    }

    public UDPMulticastSocketCallback getCallback() {
        return callback;
    }

    public void setCallback(UDPMulticastSocketCallback callback) {
        this.callback = callback;
    }

    /**
     * Pads a one-character string with a leading zero, e.g. "7" becomes "07"; null or empty gives
     * "", and longer strings come back unchanged.
     */
    public String concat(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        if (str.length() == 1) {
            str = "0" + str;
        }
        return str;
    }

    public void receive() throws IOException {
        acquireLock();

        mSocket.receive(receivePacket);

        String localIp = wifiAdmin.intToIp(ipInt);
        String broadcastIp = String.valueOf(receivePacket.getAddress()).substring(1);

        if (callback != null) {
            temp = new byte[receivePacket.getLength()];
            System.arraycopy(receivePacket.getData(), 0, temp, 0, receivePacket.getLength());
            // Datagrams whose sender equals this device's Wi-Fi IP are dropped, so packets it
            // multicast itself are not passed on.
            if (!localIp.equals(broadcastIp)) {
                callback.multicastReceive(temp, broadcastIp);
            }
        }
    }

    public void setSendAddress(String host, int port) {
        this.sendAddress = new InetSocketAddress(host, port);

    }

    public void send(byte[] _data) throws IOException {
        // The limit is strictly below the 1024-byte buffer: a 1023-byte packet is sent, a
        // 1024-byte one throws.
        if (_data.length >= dataLength) {
            throw new IOException("发送数据包大于限定长度");
        }

        sendPacket = new DatagramPacket(_data, _data.length, sendAddress);

        if (sendPacket != null && mSocket != null) mSocket.send(sendPacket);
    }

    public synchronized void close() {
        releaseLock();
        if (mSocket != null) {
            try {
                // A failure to leave the group is only printed, so the socket is still closed
                // below.
                mSocket.leaveGroup(inetAddress);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (mSocket != null && mSocket.isConnected()) {
            mSocket.disconnect();
        }
        if (mSocket != null && !mSocket.isClosed()) {
            mSocket.close();
        }
        mSocket = null;
    }

    @Override
    protected void finalize() throws Throwable {
        this.close();
        super.finalize();
    }
}
