/*
 * Keeps a TCP session alive but gives up after maxReConnectCount connect failures in a row. run
 * counts each failed connect in retryConnectCount and clears the count after a successful one.
 * When the count reaches the limit, run reports tcp_timeout to tcpSocketCallback and leaves its
 * loop. Each other pass connects under lock, starts a fresh WriteRunnable thread, blocks in read,
 * then resets and joins that writer. Sends wait in this instance's datas queue and are spaced by
 * writes.
 */
package com.Garretec.MiPortalSAP.network;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.Vector;

public class TcpSocketMaxReconnect implements Runnable {

    public static final String TAG = TcpSocketMaxReconnect.class.getSimpleName();
    private static final int THREADTIME = 200;
    private TCPSocketFactory mSocket;
    private boolean isConnect = false;
    private boolean isWrite = false;
    private WriteRunnable writeRunnable;
    private Thread writeThread;
    private Vector<byte[]> datas = new Vector<byte[]>();
    private Object lock = new Object();
    TCPSocketCallback tcpSocketCallback;
    private Handler handler;
    private Context context;
    private String ip = null;
    private int port = -1;
    private long time = THREADTIME;

    /**
     * With the default 15, run stops after 15 consecutive failures, each costing up to the 2000 ms
     * connect timeout plus the 1000 ms pause.
     */
    private int maxReConnectCount = 15;
    private int retryConnectCount = 0;

    public TcpSocketMaxReconnect(TCPSocketCallback tcpSocketCallback, Handler handler, Context context) {
        this.tcpSocketCallback = tcpSocketCallback;
        this.mSocket = new TCPSocketFactory(tcpSocketCallback, context);
        this.handler = handler;
        this.context = context;
        this.writeRunnable = new WriteRunnable();
    }

    public TcpSocketMaxReconnect(TCPSocketCallback tcpSocketCallback, Handler handler, Context context, int type) {
        this.tcpSocketCallback = tcpSocketCallback;
        this.mSocket = new TCPSocketFactory(tcpSocketCallback, context, type);
        this.handler = handler;
        this.context = context;
        this.writeRunnable = new WriteRunnable();
    }

    public int getMaxReConnectCount() {
        return maxReConnectCount;


    }

    /**
     * Read on each loop test, so a change takes effect during run; zero or less makes run end
     * without a single attempt.
     */
    public void setMaxReConnectCount(int maxReConnectCount) {
        this.maxReConnectCount = maxReConnectCount;
    }

    public int getRetryConnectCount() {
        return retryConnectCount;
    }

    /**
     * run resets this to 0 when it starts and after each successful connect. A value set during
     * failed retries changes how many attempts remain.
     */
    public void setRetryConnectCount(int retryConnectCount) {
        this.retryConnectCount = retryConnectCount;
    }

    @Override
    public void run() {
        if (ip == null || port == -1)
            return;
        isConnect = true;
        // Counted from zero per run, so restarting after giving up allows a full set of attempts
        // again.
        retryConnectCount = 0;
        while (isConnect && retryConnectCount < maxReConnectCount) {
            synchronized (lock) {
                // disconnect clears isConnect under lock, so no connect starts after it.
                if (!isConnect)
                    break;
                try {
                    mSocket.connect(ip, port);
                    Message message = new Message();
                    message.what = 0;
                    message.obj = ip + ":" + port;
                    connectHandler.sendMessage(message);
                } catch (Exception e) {
                    retryConnectCount++;
                    e.printStackTrace();
                    // tcp_timeout fires once, on the failure that reaches the limit; the pause
                    // still follows before the loop test ends run.
                    if (retryConnectCount >= maxReConnectCount) {
                        if (tcpSocketCallback != null) {
                            tcpSocketCallback.tcp_timeout();
                        }
                    }
                    try {
                        // Also reports tcp_disconnect through the factory on every failed attempt.
                        resetConnect();
                        // disconnect's notify ends this pause early.
                        lock.wait(1000);
                    } catch (InterruptedException e1) {
                    }
                    continue;
                }
            }
            // The limit counts consecutive failures only: a connection that later drops starts
            // counting again from zero.
            retryConnectCount = 0;
            isWrite = true;
            writeThread = new Thread(writeRunnable);
            writeThread.start();
            try {
                mSocket.read();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                resetConnect();
                try {
                    // The writer of this connection ends before the next connect starts another.
                    writeThread.join();
                } catch (InterruptedException e) {
                }
            }
        }
        // Also after giving up, so getconnect no longer reports a connection.
        isConnect = false;
    }

    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
     * constructs this object, which must have one; the connected message it receives is not acted
     * on.
     */
    Handler connectHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    break;

            }
        }
    };

    public void disconnect() {
        synchronized (lock) {
            isConnect = false;
            lock.notify();
            datas.clear();
            resetConnect();
        }
    }

    /**
     * Does not clear isConnect, so calling it from outside ends the current socket and run
     * reconnects, using up no attempt unless that connect fails.
     */
    public void resetConnect() {
        writeRunnable.stop();
        mSocket.disconnect();
    }

    public void write(byte[] datas) {
        writeRunnable.write(datas);
    }

    /**
     * Stays true while retrying, and is cleared when run gives up or on disconnect.
     */
    public boolean getconnect() {
        return isConnect;
    }

    public void setAddress(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }
    

    private class WriteRunnable implements Runnable {

        private Object wlock = new Object();

        @Override
        public void run() {
            Log.i(TAG, "TCP auto 发送线程开启 ");
            while (isWrite) {
                synchronized (wlock) {
                    if (datas.size() <= 0 && isWrite) {
                        try {
                            wlock.wait();
                        } catch (InterruptedException e) {
                            continue;
                        }
                    }
                }
                // Written outside wlock, so write() does not wait for the queue to drain.
                while (datas.size() > 0) {
                    try {
                        byte[] data = datas.remove(0);
                        if (isWrite) {
                            writes(data);
                        } else {
                            // Kept for the writer of the next connection.
                            datas.add(0, data);
                            break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("error", "TCP auto 发送线程异常");
                    }
                }
            }
            Log.e(TAG, "TCP auto 发送线程结束");
        }

        public void write(byte[] datas) {
            synchronized (wlock) {
                TcpSocketMaxReconnect.this.datas.add(datas);
                wlock.notify();
            }
        }

        public void stop() {
            synchronized (wlock) {
                isWrite = false;
                wlock.notify();
            }
        }
    }

    /**
     * A send less than 250 ms after the previous one first waits 200 ms: with the previous send at
     * t=0, one requested at t=100 goes out near t=300.
     */
    private boolean writes(byte[] data) {
        try {
            if (System.currentTimeMillis() - time < (THREADTIME + 50)) {
                Thread.sleep(THREADTIME);
                mSocket.write(data);
            } else {
                mSocket.write(data);
            }
            time = System.currentTimeMillis();
        } catch (Exception e) {
            e.printStackTrace();
            resetConnect();
            return false;
        }
        return true;
    }
}
