/*
 * Tells the owner of a TCPSocketConnect whether its single connect attempt succeeded or threw.
 */
package com.Garretec.MiPortalSAP.network;

public interface TCPSocketTimeoutCallback {
	void tcp_success();
	void tcp_timeout();
}
