// Stands in for the smartconfig SDK's result class (com.ogemray.smartconfig4).
package com.ogemray.smartconfig4;

/**
 * Immutable {@link IEsptouchResult}.
 */
public class EsptouchResult implements IEsptouchResult {
    private final boolean suc;
    private final boolean cancelled;
    private final byte[] userData;

    public EsptouchResult(boolean suc, boolean cancelled, byte[] userData) {
        this.suc = suc;
        this.cancelled = cancelled;
        this.userData = userData;
    }

    @Override
    public boolean isSuc() {
        return suc;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public byte[] getUserData() {
        return userData;
    }
}
