/*
 * Turns Android network callbacks into reachability events on the monitor: an available network
 * raises REACHABLE and a lost one raises UNREACHABLE.
 */
package remote;

import android.net.ConnectivityManager;
import android.net.Network;

/** Tells the network monitor when the default network comes and goes. */
public final class ConnectivityCallback extends ConnectivityManager.NetworkCallback {
    public final common.NetworkMonitor monitor;

    public ConnectivityCallback(common.NetworkMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onAvailable(Network network) {
        monitor.raise(NetworkStatus.REACHABLE);
    }

    @Override
    public void onLost(Network network) {
        // Raised for any lost network, with no check whether another network is still up.
        monitor.raise(NetworkStatus.UNREACHABLE);
    }
}
