// Stands in for the smartconfig SDK's IEsptouchResult (com.ogemray.smartconfig4).
package com.ogemray.smartconfig4;

/**
 * Outcome of one smartconfig run.
 */
public interface IEsptouchResult {
    /** True when a device took the Wi-Fi settings and answered. */
    boolean isSuc();

    /** True when the run was stopped by {@link IEsptouchTask#interrupt()}. */
    boolean isCancelled();

    /** The datagram the device answered with (its 0x0001 status datagram), or null without an answer. */
    byte[] getUserData();
}
