package app.sync;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The sync engine: applies local writes through the local store ({@link #delegate}), hands them
 * to the remote store and emits view snapshots.
 */
public final class Components {
    /** The local store. */
    public final LocalStore delegate;
    public final remote.RemoteStore remoteStore;
    public auth.UserId currentUser = auth.UserId.UNAUTHENTICATED;
    /** Completions of local writes, per user and then per batch id. */
    public final HashMap<auth.UserId, Map<Integer, tasks.TaskCompletion>> userCallbacks = new HashMap<>();
    /** Waiters for pending writes, under the last batch id they wait for. */
    public final HashMap<Integer, List<tasks.TaskCompletion>> writeCallbacks = new HashMap<>();
    /** The view of each listened query. */
    public final HashMap<targets.ListenQuery, Object> queryViews = new HashMap<>();
    /** Receives the view snapshots; set once by the event manager. */
    public firestorecore.EventManager callback;

    public Components(LocalStore localStore, remote.RemoteStore remoteStore) {
        this.delegate = localStore;
        this.remoteStore = remoteStore;
    }

    /** Fails if a method that emits events runs before the callback is set. */
    public void assertCallback(String method) {
        app.util.AppUtils.checkCondition("Trying to call %s before setting callback", callback != null, method);
    }

    /** Recomputes the views that the changed documents touch and emits their snapshots. */
    public void emitSnapshots(Map changes, Object remoteEvent) {
        if (queryViews.isEmpty()) {
            return;
        }
        throw new UnsupportedOperationException("view computation and snapshot emission");
    }
}
