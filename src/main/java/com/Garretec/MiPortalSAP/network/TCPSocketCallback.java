/*
 * Receives connection, disconnection, received-byte and timeout events from a TCP socket wrapper.
 */
package com.Garretec.MiPortalSAP.network;

public interface TCPSocketCallback {

	void tcp_connected();
	
	void tcp_disconnect();
	
	void tcp_receive(byte[] buffer);
	
	void tcp_timeout();

}
