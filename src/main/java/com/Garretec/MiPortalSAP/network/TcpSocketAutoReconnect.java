/*
 * Keeps a TCP session alive until disconnect. Each pass of run's loop connects through a
 * TCPSocketFactory under lock; on failure it resets and waits up to 1000 ms on lock before trying
 * again. After a successful connect it starts a fresh WriteRunnable thread, blocks in read, then
 * resets and joins that writer before the next pass. Bytes from write sit in this instance's datas
 * queue until a writer drains them, and writes spaces the sends.
 */
package com.Garretec.MiPortalSAP.network;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.Vector;

public class TcpSocketAutoReconnect implements Runnable {

    public static final String TAG = TcpSocketAutoReconnect.class.getSimpleName();
    private static final int THREADTIME = 200;
    private TCPSocketFactory mSocket;
    private boolean isConnect = false;
    private boolean isWrite = false;
    private WriteRunnable writeRunnable;
    private Thread writeThread;
    /**
     * Per instance and cleared only by disconnect, so bytes queued between connections are sent
     * once the next writer starts.
     */
    private Vector<byte[]> datas = new Vector<byte[]>();
    private Object lock = new Object();
    TCPSocketCallback tcpSocketCallback;
    private Handler handler;
    private Context context;
    private String ip = null;
    private int port = -1;
    /**
     * Time of the last send. Starting at 200 makes the first send immediate, since the clock is
     * far past 450.
     */
    private long time = THREADTIME;

    public TcpSocketAutoReconnect(TCPSocketCallback tcpSocketCallback, Handler handler, Context context) {
        this.tcpSocketCallback = tcpSocketCallback;
        this.mSocket = new TCPSocketFactory(tcpSocketCallback, context);
        this.handler = handler;
        this.context = context;
        this.writeRunnable = new WriteRunnable();
    }

    public TcpSocketAutoReconnect(TCPSocketCallback tcpSocketCallback, Handler handler, Context context, int type) {
        this.mSocket = new TCPSocketFactory(tcpSocketCallback, context, type);
        this.handler = handler;
        this.context = context;
        this.writeRunnable = new WriteRunnable();
    }

    @Override
    public void run() {
        if (ip == null || port == -1)
            return;
        isConnect = true;
        while (isConnect) {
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
                    e.printStackTrace();
                    try {
                        // Each failed attempt also reaches the factory's disconnect, so
                        // tcp_disconnect is reported once per failure.
                        resetConnect();
                        // Waiting releases lock, letting disconnect take it; its notify ends the
                        // pause early, and the isConnect check then leaves the loop.
                        lock.wait(1000);
                    } catch (InterruptedException e1) {
                    }
                    continue;
                }
            }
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
     * Leaves isConnect set, so when called from outside it only ends the current socket and run
     * connects again.
     */
    public void resetConnect() {
        writeRunnable.stop();
        mSocket.disconnect();
    }

    public void write(byte[] datas) {
        writeRunnable.write(datas);
    }

    /**
     * True from run's start until disconnect, including while retrying, so it does not mean a
     * socket is open.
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
                    // Checking isWrite under wlock keeps a writer from sleeping after stop already
                    // ran.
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
                TcpSocketAutoReconnect.this.datas.add(datas);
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
     * Example: a send at t=1000 followed by one at t=1100 is under 250 ms apart, so the second
     * sleeps 200 ms and goes out near t=1300; a send at t=1600 then goes at once.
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
