// Stands in for the smartconfig SDK's IEsptouchTask (com.ogemray.smartconfig4).
package com.ogemray.smartconfig4;

import java.util.List;

/**
 * One smartconfig run: hands the Wi-Fi name and password to a button waiting to be configured.
 */
public interface IEsptouchTask {
    void setEsptouchListener(IEsptouchListener esptouchListener);

    /**
     * Blocks until a device answers, the run is interrupted or it times out. Always returns a list
     * holding exactly one result.
     */
    List<IEsptouchResult> executeForResults(int expectTaskResultCount);

    /** Stops a running (or not yet started) run; its result then reports cancelled. */
    void interrupt();
}
