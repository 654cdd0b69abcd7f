/*
 * Receives a multicast payload together with an IP address string.
 */
package com.Garretec.MiPortalSAP.network;

public interface UDPMulticastSocketCallback {

	void multicastReceive(byte[] buffer, String ip);

}
