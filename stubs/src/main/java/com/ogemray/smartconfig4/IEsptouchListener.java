// Stands in for the smartconfig SDK's IEsptouchListener (com.ogemray.smartconfig4).
package com.ogemray.smartconfig4;

/**
 * Told about a device that answered. Called on the thread that runs
 * {@link IEsptouchTask#executeForResults(int)}, never on the main thread.
 */
public interface IEsptouchListener {
    void onEsptouchResultAdded(IEsptouchResult result);
}
