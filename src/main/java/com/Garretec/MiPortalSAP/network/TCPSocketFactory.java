/*
 * Wraps one java.net.Socket at a time: connect opens it with a 2000 ms timeout and builds data
 * streams, write sends and flushes, and read loops on the input stream until end of stream. Each
 * chunk read is copied out of a shared buffer and routed by type. Type 1 goes raw to
 * callback.tcp_receive, while types 2 and 3 go to reassemblers that join the chunk to bytes left
 * over from earlier ones and split off packets whose length field says they are complete. With the
 * two-argument constructor type stays 0, so read consumes data without routing it.
 */
package com.Garretec.MiPortalSAP.network;

import android.content.Context;

import com.Garretec.MiPortalSAP.config.DebugConfig;
import com.Garretec.MiPortalSAP.protocol.ProtocolConstants;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public class TCPSocketFactory {
	public static final String TAG = "TCPSocketFactory";
	private static final boolean SHOW_LOG = DebugConfig.TCP_SOCKET_FACTORY_LOG;
	public static final int TCP_RECEIVER_TYPE = 1 ;
	public static final int TCP_OFFER_2_0_TYPE = 2 ;
	public static final int TCP_OFFER_3_0_TYPE = 3 ;
	private Socket mSocket ;
	private DataInputStream in ;
	private DataOutputStream out ;
	private Context context ;
	private String ip ;
	private TCPSocketCallback callback ;
	private byte[] tmpBuffer;
	private int fun_num;
	/**
	 * Bytes carried between calls of getObjectByBytes that do not yet form a whole packet; left2_0
	 * does the same for getObjectByBytes2_0.
	 */
	private byte[] left = new byte[0];	// 3.0
	private byte[] left2_0 = new byte[0]; // 2.0
	private int type = 0 ;
	/**
	 * Reused for every read, so read copies each chunk into a fresh array before handing it on.
	 */
	private byte[] buffer = new byte[3072]; 
	public TCPSocketFactory(TCPSocketCallback callback , Context context){
		this.callback = callback ;
		this.context = context ;
	}
	public TCPSocketFactory(TCPSocketCallback callback , Context context , int type){
		this.callback = callback ;
		this.context = context ;
		this.type = type ;
	}
	public void connect(String ip , int port) throws IOException{
		mSocket = new Socket() ;
		InetSocketAddress socketAddress = new InetSocketAddress(ip, port) ;
		// Throws after 2000 ms if the server does not accept; ip is only recorded once this
		// succeeds.
		mSocket.connect(socketAddress , 2000);
		this.ip = ip ;
		// Stream failures are printed, not rethrown, so connect can return normally; tcp_connected
		// fires only if the socket is still connected afterwards.
		if(isConnected()){
			try {
				out = new DataOutputStream(mSocket.getOutputStream()) ;	
			} catch (IOException e) {
				e.printStackTrace();
			}	
			try {
				in = new DataInputStream(mSocket.getInputStream()) ;
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (isConnected()) {
				callback.tcp_connected();
			}
		}
		
	}
	
	public boolean isConnected(){
		if(mSocket == null || mSocket.isClosed())
			return false ;
		else
			return mSocket.isConnected();	
	}
	
	/**
	 * A no-op while out is null, that is before connect or after disconnect.
	 */
	public void write(byte[] buffer) throws IOException{
		if(out != null){
			out.write(buffer);
			out.flush();
		}
			
	}
	
	/**
	 * Closing the socket ends a read blocked in read(), by end of stream or by an exception.
	 */
	public void disconnect(){
		try{
			if (mSocket != null) {
				if (mSocket != null && !mSocket.isInputShutdown())
					mSocket.shutdownInput();
				//关闭socket输出 
				if (mSocket != null && !mSocket.isOutputShutdown())
					mSocket.shutdownOutput();
			}
			if(out != null)
				out.close() ;
			if(in != null)
				in .close() ;
			if(mSocket != null && !mSocket.isClosed())
				mSocket.close() ;
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			// Reported on every call, even when nothing was open. The fields are nulled so
			// isConnected is false and write does nothing.
			callback.tcp_disconnect() ;
			out = null ;
			in = null ;
			mSocket = null ;
		}
	}
	/**
	 * 读取
	 * @throws IOException
	 */
	public void read() throws IOException{
		int num = 0 ; 
		if(in != null){
			// in is tested each pass because disconnect on another thread can null it between
			// reads.
			while(in != null && (num = in.read(buffer)) != -1){
				tmpBuffer = new byte[num];
		        fun_num = 0;
		        System.arraycopy(buffer, 0, tmpBuffer, 0, num);
		        if (type == TCP_RECEIVER_TYPE) {
		        	callback.tcp_receive(tmpBuffer);
				}
		        // 2.0
		        if (type == TCP_OFFER_2_0_TYPE) {
		        	getObjectByBytes2_0(tmpBuffer);
				}
		        // 3.0
		        if (type == TCP_OFFER_3_0_TYPE) {
					getObjectByBytes(tmpBuffer);
				}
				
				tmpBuffer = null;
			}
		}
	}
	
	
	public void getObjectByBytes(byte[] buffer) {
        if (left != null && left.length > 0) {
            byte[] temp = new byte[left.length + buffer.length];
            for (int j = 0; j < left.length; j++)
                temp[j] = left[j];

            for (int j = 0; j < buffer.length; j++) {
                temp[left.length + j] = buffer[j];
            }

            buffer = temp;

        }
        int tmpLen = 0;

        if (buffer.length >= ProtocolConstants.bufferMinLength) {

            // A buffer without the marker bytes at the ProtocolConstants offsets is dropped
            // together with any leftover; parsing restarts only when a later chunk begins with a
            // header.
            if (buffer[ProtocolConstants.firstStartFlag] != -2
                    || buffer[ProtocolConstants.secondStartFlag] != -16
                    || buffer[ProtocolConstants.firstEndFlag] != -16
                    || buffer[ProtocolConstants.secondEndFlag] != -2) {
                left = new byte[0];
            } else {
                // Little-endian 16-bit total length: bytes 0x10 and 0x01 give 16 + 1*256 = 272.
                tmpLen = (buffer[ProtocolConstants.firstLength] & 0xFF)
                        + (buffer[ProtocolConstants.secondLength] & 0xFF) * 256; // 字节长度

                if (buffer.length < ProtocolConstants.bufferMinLength) {
                    // 当前buffer长度小于最小协议包
                    left = buffer;
                } else if (tmpLen > buffer.length) {
                    // 当前buffer长度小于包长度
                    left = buffer;

                } else {
                    byte[] tmp = new byte[tmpLen];
                    for (int j = 0; j < tmp.length; j++) {
                        tmp[j] = buffer[j];
                    }
                    
                    // Example: 300 bytes holding a 272-byte packet leave 28 bytes here, which the
                    // recursive call with an empty array re-examines as a new buffer.
                    left = new byte[buffer.length - tmpLen];
                    // 剩余
                    if (left.length > 0) {
                    	for (int j = 0; j < left.length; j++) {
							left[j] = buffer[tmpLen + j];
						}
                    	getObjectByBytes(new byte[0]);
					}
                }
            }
        } else {
            left = buffer;
        }
    }
	
	 public void getObjectByBytes2_0(byte[] buffer) {
        if (left2_0 != null && left2_0.length > 0) {
            byte[] temp = new byte[left2_0.length + buffer.length];
            for (int j = 0; j < left2_0.length; j++)
                temp[j] = left2_0[j];

            for (int j = 0; j < buffer.length; j++) {
                temp[left2_0.length + j] = buffer[j];
            }
            buffer = temp;

        }
        int tmpLen = 0;
        if (buffer.length >= 16) {
            if (buffer[12] != 92 ||
                    buffer[13] != 108 ||
                    buffer[14] != 92 ||
                    buffer[15] != 108) {// 判断报头标志
                left2_0 = new byte[0];
            } else {
                // Length comes from offsets 4 and 5, low byte first. A buffer shorter than 56
                // bytes is kept whole until more arrives.
                tmpLen = (buffer[4] & 0xFF)
                        + (buffer[5] & 0xFF)
                        * 256; // 字节长度
                if (buffer.length < 56) {
                    // 当前buffer长度小于最小协议包
                    left2_0 = buffer;
                } else if (tmpLen > buffer.length) {
                    // 当前buffer长度小于包长度
                    left2_0 = buffer;

                } else {
                    byte[] tmp = new byte[tmpLen];
                    for (int j = 0; j < tmp.length; j++) {
                        tmp[j] = buffer[j];
                    }
                    // Example: 120 bytes whose first length field says 56 leave 64 here. The
                    // recursion splits another 56-byte packet if that header matches and says 56,
                    // and the final 8 bytes, under 16, wait in left2_0.
                    left2_0 = new byte[buffer.length - tmpLen];
                    // 剩余
                    if (left2_0.length > 0) {
                        for (int j = 0; j < left2_0.length; j++) {
                            left2_0[j] = buffer[tmpLen + j];
                        }
                        getObjectByBytes2_0(new byte[0]);
                    }
                }
            }
        } else {
            left2_0 = buffer;
        }
    }

}
