/*
 * Watches connectivity and passes each NetworkStatus to every registered listener. With a
 * ConnectivityManager on API 24 and up, it registers a default network callback; otherwise it
 * falls back to a broadcast receiver for CONNECTIVITY_ACTION. The constructor keeps a Runnable
 * that undoes whichever registration it made, so shutdown only has to run it. Listeners are added
 * and copied under the monitor's lock.
 */
package common;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import app.sync.DispatchRunnable;

import java.util.ArrayList;
import java.util.function.Consumer;

import remote.ConnectivityCallback;
import remote.NetworkReceiver;
import remote.NetworkStatus;

/**
 * The network monitor of the context, through its ConnectivityManager. It tells its listeners each change of reachability until shutdown().
 */
public final class NetworkMonitor {
    public final Context context;
    public final ConnectivityManager connectivityManager;
    private final ArrayList<Consumer<NetworkStatus>> listeners = new ArrayList<>();
    private final Runnable unregister;

    public NetworkMonitor(Context context) {
        this.context = context;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        this.connectivityManager = manager;
        // registerDefaultNetworkCallback needs API 24, and a null manager also takes the receiver
        // path.
        if (manager != null && Build.VERSION.SDK_INT >= 24) {
            ConnectivityCallback callback = new ConnectivityCallback(this);
            manager.registerDefaultNetworkCallback(callback);
            unregister = new DispatchRunnable(6, this, callback);
        } else {
            NetworkReceiver receiver = new NetworkReceiver(this);
            context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            unregister = new DispatchRunnable(7, this, receiver);
        }
    }

    public synchronized void addCallback(Consumer<NetworkStatus> listener) {
        listeners.add(listener);
    }

    public boolean isConnected() {
        // No manager or no active network counts as disconnected.
        NetworkInfo info = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public void raise(NetworkStatus status) {
        ArrayList<Consumer<NetworkStatus>> current;
        synchronized (this) {
            // Listeners are copied under the lock and then called outside it. A concurrent
            // addCallback therefore cannot disturb the loop, and a listener added during a raise
            // is first told on the next one.
            current = new ArrayList<>(listeners);
        }
        for (Consumer<NetworkStatus> listener : current) {
            listener.accept(status);
        }
    }

    /** Stops watching the network. */
    public void shutdown() {
        unregister.run();
    }
}
