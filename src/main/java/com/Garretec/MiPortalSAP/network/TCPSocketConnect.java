/*
 * Drives one TCP session on the thread that calls run. It connects through a TCPSocketFactory
 * while holding lock, starts a WriteRunnable thread, reports tcp_success, then blocks in the
 * factory's read until the stream ends or fails, and tears everything down in resetConnect.
 * Outgoing bytes go from write into the datas queue; the writer thread drains that queue into
 * writes, which hands each array to the factory. The queue is static and so shared by every
 * instance in the process, while isConnect and isWrite belong to each instance and are read by the
 * reader, writer and caller threads.
 */
package com.Garretec.MiPortalSAP.network;

import android.content.Context;
import android.os.Handler;

import com.Garretec.MiPortalSAP.config.DebugConfig;
import com.Garretec.MiPortalSAP.utils.L;
import com.Garretec.MiPortalSAP.utils.LogI;

import java.util.Vector;

/**
 * Makes a single connection attempt per run, with no retry. A failed connect is reported through
 * timeoutCallback.tcp_timeout. After connecting, the reading happens on the thread that called run.
 * Call setAddress before starting.
 */
public class TCPSocketConnect implements Runnable{
	private static final String TAG = TCPSocketConnect.class.getSimpleName() ;
	private static final boolean SHOW_LOG = DebugConfig.TCP_SOCKET_CONNECT_LOG ;
	private TCPSocketFactory mSocket ;
	private boolean isConnect = false ;
	private boolean isWrite = false ;
	private WriteRunnable writeRunnable ;
	/**
	 * Static, so disconnect on any instance also drops bytes queued by the others.
	 */
	private static Vector<byte[]> datas = new Vector<byte[]>();
	private Object lock = new Object() ;
	private TCPSocketCallback callback ;
	private TCPSocketTimeoutCallback timeoutCallback ;
	private Handler handler ;
	private Context context ;
	private String ip = null ;
	private int port = -1 ;
	public TCPSocketConnect(TCPSocketCallback callback,
			TCPSocketTimeoutCallback timeoutCallback , Handler handler,Context context){
		this.callback = callback ;
		this.timeoutCallback = timeoutCallback ;
		this.mSocket = new TCPSocketFactory(callback, context);
		this.handler = handler ;
		this.context = context ;
		this.writeRunnable = new WriteRunnable() ;
	}
	public TCPSocketConnect(TCPSocketCallback callback,
			TCPSocketTimeoutCallback timeoutCallback , Handler handler,Context context , int type){
		this.callback = callback ;
		this.timeoutCallback = timeoutCallback ;
		this.mSocket = new TCPSocketFactory(callback, context, type);
		this.handler = handler ;
		this.context = context ;
		this.writeRunnable = new WriteRunnable() ;
	}
	
	@Override
	public void run() {
		// Without setAddress, run returns at once and neither callback hears anything.
		if(ip == null || port == -1)
			return ;
		isConnect = true ;
		if (isConnect) {
			synchronized (lock) {
				try {
					L.i(TAG , "TCP 开始连接服务器" + ip + ":" + port + "tid=" + Thread.currentThread().getId() , SHOW_LOG);
					mSocket.connect(ip, port) ;
				} catch (Exception e) {
					L.e(TAG , "TCP结束连接线程" , SHOW_LOG);
					timeoutCallback.tcp_timeout();
					return;
				}
			}
			L.i(TAG , "TCP连接服务器成功 ip="+ip+"port="+port, SHOW_LOG);
			// Set before the thread starts, otherwise its while loop could see false and end at
			// once.
			isWrite = true ;
			new Thread(writeRunnable).start() ;
			timeoutCallback.tcp_success();
			try{
				mSocket.read();
			}catch (Exception e) {
				e.printStackTrace();
				L.e(TAG, "TCP连接线程结束 ip="+ip+"port="+port, SHOW_LOG);
			}finally {
				// Runs whether read ended normally or threw; the factory's disconnect then reports
				// tcp_disconnect to callback.
				resetConnect() ;
			}
		}
	}
	
	/**
	 * Closing the socket ends a read blocked in run, whose finally calls resetConnect again, so
	 * tcp_disconnect can be reported twice.
	 */
	public void disconnect(){
		synchronized (lock) {
			lock.notify() ;
			datas.clear() ;
			resetConnect();
		}
	}
	
	private void resetConnect(){
		isConnect = false ;
		writeRunnable.stop() ;
		mSocket.disconnect() ;
	}
	
	public void write(byte[] datas ){
		writeRunnable.write(datas) ;
	}
	
	public boolean getconnect(){
		return isConnect ;
	}
	public void setAddress(String ip , int port){
		this.ip = ip ;
		this.port = port ;
	}
	public String getHost() {
		return ip;
	}
	public int getPort() {
		return port;
	}
	private class WriteRunnable implements Runnable{
		
		private Object wlock = new Object();
		
		@Override
		public void run() {
			L.i(TAG , "--TCP发送线程开启--" , SHOW_LOG);
			while (isWrite) {
				synchronized (wlock) {
					// Testing isWrite here means a stop that came before the writer reached wait
					// is not missed.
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
						LogI.writeDebugInfo(TAG, "write 异常", "write 异常");
						L.e(TAG , "--TCP发送线程异常--" , SHOW_LOG);
					}
				}
			}
			L.e(TAG , "--TCP发送线程结束--" , SHOW_LOG);
		}
		
		public void write(byte[] datas){
			synchronized (wlock) {
				TCPSocketConnect.datas.add(datas);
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
	 * The 1 ms sleep spaces consecutive packets. Any write failure tears the whole connection
	 * down, which also ends the writer loop.
	 */
	private boolean writes(byte[] data ){
		try {
			mSocket.write(data);
			Thread.sleep(1) ;
		} catch (Exception e) {
			e.printStackTrace() ;
			L.e(TAG , "写线程异常！" , SHOW_LOG);
			resetConnect() ;
			return false ;
		}
		return true ;
	}

	
}
