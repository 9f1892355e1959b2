package app.sync;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * The sync engine: applies local writes through the local store ({@link #localStore}), hands them
 * to the remote store and emits view snapshots.
 */
public final class SyncEngine {
    /** The local store. */
    public final LocalStore localStore;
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

    public SyncEngine(LocalStore localStore, remote.RemoteStore remoteStore) {
        this.localStore = localStore;
        this.remoteStore = remoteStore;
    }

    /** Fails if a method that emits events runs before the callback is set. */
    public void assertCallback(String method) {
        app.util.AppUtils.checkCondition("Trying to call %s before setting callback", callback != null, method);
    }

    /**
     * Recomputes each listened query's view over the local documents and hands its listeners a new
     * snapshot where it changed; then tells the in-sync observers.
     */
    public void emitSnapshots(Map changes, Object remoteEvent) {
        if (queryViews.isEmpty()) {
            return;
        }
        HashSet<model.DocumentKey> keys = new HashSet<>(localStore.remoteDocuments.documents.keySet());
        keys.addAll(localStore.referenceTracker.overlays.keySet());
        HashMap<String, model.Document> local = new HashMap<>();
        HashMap<String, Map<String, Object>> fields = new HashMap<>();
        for (model.Document document : localStore.documentsView.getDocuments(keys).values()) {
            if (document.exists()) {
                local.put(document.key.toString(), document);
                fields.put(document.key.toString(), document.data);
            }
        }
        for (Object view : queryViews.values()) {
            QueryListenState state = (QueryListenState) view;
            List<model.Document> documents = new ArrayList<>();
            boolean pending = false;
            // The client matches documents to queries by the same rules as the backend.
            for (String path : firestorecore.QueryEvaluator.evaluate(state.targetData.query.target, fields).keySet()) {
                documents.add(local.get(path));
                pending |= local.get(path).hasLocalMutations;
            }
            firestorecore.ViewSnapshot snapshot = new firestorecore.ViewSnapshot(state.targetData.query, documents, !state.current, pending);
            if (!snapshot.equals(state.snapshot)) {
                state.snapshot = snapshot;
                for (firestorecore.AsyncEventListener listener : state.listeners) {
                    listener.onEvent(snapshot, null);
                }
            }
        }
        for (Object observer : callback.observers) {
            ((firestoreapi.EventListener) observer).onEvent(null, null);
        }
    }

    /** Adds the listener to the query's view, allocating and watching a target for a new query. */
    public void listen(targets.ListenQuery query, firestorecore.AsyncEventListener listener) {
        QueryListenState state = (QueryListenState) queryViews.get(query);
        if (state == null) {
            state = new QueryListenState();
            localStore.persistence.runTask("Allocate target", new SwitchRunnable(localStore, state, query, 0));
            queryViews.put(query, state);
            remoteStore.listen(state.targetData);
        }
        state.listeners.add(listener);
        if (state.snapshot != null) {
            listener.onEvent(state.snapshot, null);
        } else {
            emitSnapshots(null, null);
        }
    }

    /** Removes the listener; the last one releases the query's target. */
    public void stopListening(targets.ListenQuery query, firestorecore.AsyncEventListener listener) {
        QueryListenState state = (QueryListenState) queryViews.get(query);
        state.listeners.remove(listener);
        if (state.listeners.isEmpty()) {
            queryViews.remove(query);
            localStore.persistence.runTask("Release target", new ReleaseRunnable(state.targetId, 0, localStore));
            remoteStore.unlisten(state.targetId);
        }
    }

    /** Takes the documents the backend sent for the target into the cache and emits the changed views. */
    public void applyRemoteEvent(int targetId, List<model.Document> documents) {
        HashMap<model.DocumentKey, model.Document> changed = new HashMap<>();
        localStore.persistence.runTask("Apply remote event", () -> {
            HashSet<model.DocumentKey> left = localStore.referenceSet.byTarget.getOrDefault(targetId, new HashSet<>());
            localStore.referenceSet.byTarget.remove(targetId);
            for (model.DocumentKey key : left) {
                // A document that left the target, and that no other target holds, is no longer known to be current.
                if (localStore.referenceSet.byTarget.values().stream().noneMatch(keys -> keys.contains(key))) {
                    localStore.remoteDocuments.documents.remove(key);
                    changed.put(key, new model.Document(key, null, 0, false));
                }
            }
            for (model.Document document : documents) {
                localStore.remoteDocuments.add(document);
                localStore.referenceSet.addReference(document.key, targetId);
                localStore.persistence.getTargetCache().references.add(document.key);
                changed.put(document.key, document);
            }
            localStore.documentsView.applyChanges(changed);
        });
        for (Object view : queryViews.values()) {
            if (((QueryListenState) view).targetId == targetId) {
                ((QueryListenState) view).current = true;
            }
        }
        emitSnapshots(changed, targetId);
    }

    /**
     * Settles a batch the backend answered: acknowledged, it leaves the queue into the cache;
     * refused, it is rejected. Its write task and the pending-write waiters complete.
     */
    public void handleWriteResult(mutation.MutationGroup batch, tasks.PendingTask result) {
        Map changes = result.isSuccessful()
                ? (Map) localStore.persistence.runTransaction("Acknowledge batch",
                        () -> localStore.acknowledgeBatch(batch, (Long) ((List) result.getResult()).get(0)))
                : (Map) localStore.persistence.runTransaction("Reject batch", new RejectBatchTask(localStore, batch.batchId));
        Map<Integer, tasks.TaskCompletion> callbacks = userCallbacks.get(currentUser);
        tasks.TaskCompletion written = callbacks == null ? null : callbacks.remove(batch.batchId);
        if (written != null && result.isSuccessful()) {
            written.setResult(null);
        } else if (written != null) {
            written.setException(result.getException());
        }
        for (tasks.TaskCompletion waiter : writeCallbacks.getOrDefault(batch.batchId, new ArrayList<>())) {
            waiter.setResult(null);
        }
        writeCallbacks.remove(batch.batchId);
        emitSnapshots(changes, null);
        remoteStore.fillWritePipeline();
    }
}
