/*
 * Keeps one multicast UDP connection alive on a worker thread: run() builds and initialises a
 * UDPMulticastSocketFactory, retrying every two seconds on failure, then blocks in a receive loop
 * while a SendRunnable thread drains a queue of outgoing packets. A receive error stops the
 * sender, closes the socket and, unless stop() was called, builds a new one. setSendAddress must
 * be called before run(), and stop() clears the flags and closes the socket.
 */
package com.Garretec.MiPortalSAP.network;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;
import java.util.Vector;

public class UDPMulticastSocketConnect implements Runnable {
    private static final String TAG = UDPMulticastSocketConnect.class.getSimpleName();

    private UDPMulticastSocketCallback callback;

    private UDPMulticastSocketFactory mSocket;

    private String host = null;
    private int port = -1;

    private volatile boolean isConnect = false;
    private volatile boolean isReceive = false;
    private volatile boolean isSend = false;

    /**
     * Static, so every instance shares this outgoing queue, and packets queued while no socket is
     * up wait here until a sender thread drains them.
     */
    private static Vector<byte[]> datas = new Vector<>();

    private Context context;

    /**
     * Bound to the thread that constructs this object, so the toast is shown on that thread's
     * looper rather than on the worker thread running run().
     */
    Handler toastHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Toast.makeText(context, "UDP start success", Toast.LENGTH_LONG).show();
        }
    };

    public UDPMulticastSocketConnect(Context context) {
        this.context = context;
    }

    private SendRunnable sendRunnable = new SendRunnable();

    @Override
    public void run() {

        // Without setSendAddress there is no group to join and no destination, so run() returns at
        // once.
        if (host == null || port == -1) return;
        isConnect = true;
        while (isConnect) {
            try {
                Log.i(TAG, "----------UDP start -------");
                mSocket = new UDPMulticastSocketFactory(context);
                if (port != -1) {
                    mSocket.init(host, port);
                } else {
                    mSocket.init();
                }
            } catch (IOException e1) {
                // Closes the socket that init had bound before it failed.
                mSocket.close();
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                }
                continue;
            }
            mSocket.setSendAddress(host, port);

            // The callback is copied into each new socket, so a setCallback made while connected
            // takes effect only after the next reconnect.
            mSocket.setCallback(callback);

            // Both flags must be true before the sender thread starts, or its loop exits at once.
            // isReceive follows isConnect, so a stop() during init skips the receive loop.
            isReceive = isConnect;
            isSend = true;
            Log.i(TAG, "UDP start success");

            toastHandler.sendEmptyMessage(0);
            new Thread(sendRunnable).start();
            Log.d(TAG, "UDP start to receive data");
            while (isReceive) {
                try {
                    // Blocks until a datagram arrives; when stop() closes the socket, the blocked
                    // call throws and the loop breaks.
                    mSocket.receive();
                } catch (IOException e) {
                    break;
                }
            }
            sendRunnable.stop();
            isReceive = false;
            mSocket.close();
            mSocket = null;
        }
        Log.w(TAG, "UDP runnable stop ");
    }

    public void setSendAddress(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public UDPMulticastSocketCallback getCallback() {
        return callback;
    }

    public void setCallback(UDPMulticastSocketCallback callback) {
        this.callback = callback;
    }

    public void send(byte[] _data) {
        sendRunnable.send(_data);
    }

    public void stop() {
        isConnect = false;
        isReceive = false;
        // Copied to a local so the null check and the close use one reference even if run() sets
        // the field to null in between.
        UDPMulticastSocketFactory mSocket = this.mSocket;
        if (mSocket != null) {
            mSocket.close();
            sendRunnable.stop();
        }
    }

    private class SendRunnable implements Runnable {
        private Object lock = new Object();

        @Override
        public void run() {
            Log.d(TAG, "UDP the send runnable start");
            synchronized (lock) {
                // Waits only when the queue is empty; send() and stop() both notify, so after
                // waking the loop either drains new packets or sees isSend false and exits.
                while (isSend) {
                    if (datas.size() < 1) {
                        try {
                            lock.wait();
                        } catch (InterruptedException e) {
                            continue;
                        }
                    }
                    while (datas.size() > 0) {
                        byte[] _data = datas.remove(0);
                        // Once isSend is false, the remaining queued packets stay for the next
                        // socket.
                        if (isSend) {
                            try {
                                mSocket.send(_data);
                            } catch (IOException e) {
                                Log.e(TAG, "UDP send failed", e);
                            }
                        } else {
                            datas.add(0, _data);
                            break;
                        }
                    }
                }
            }
            Log.w(TAG, "UDP the send runnable stop");
        }

        public void stop() {
            synchronized (lock) {
                isSend = false;
                lock.notify();
            }
        }

        public void send(byte[] _data) {
            synchronized (lock) {
                datas.add(_data);
                lock.notify();
            }
        }
    }
}
