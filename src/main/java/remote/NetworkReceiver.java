/*
 * Reacts to each connectivity broadcast by asking the monitor whether the device is connected now
 * and raising the matching reachability status on it.
 */
package remote;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Tells the network monitor of connectivity broadcasts (devices without network callbacks). */
public final class NetworkReceiver extends BroadcastReceiver {
    public final common.NetworkMonitor monitor;

    public NetworkReceiver(common.NetworkMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent's contents are not read; the monitor's own check decides the status.
        monitor.raise(monitor.isConnected() ? NetworkStatus.REACHABLE : NetworkStatus.UNREACHABLE);
    }
}
