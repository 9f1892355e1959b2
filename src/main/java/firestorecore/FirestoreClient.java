package firestorecore;

import android.content.Context;

/**
 * The started client of one Firestore instance: its queue, persistence, local store, remote store
 * and sync engine. Work on them runs on {@link #queue}.
 */
public final class FirestoreClient {
    public final util.AsyncQueue queue = new util.AsyncQueue();
    public final persistence.Persistence persistence;
    public final app.sync.LocalStore localStore;
    public final remote.RemoteStore remoteStore;
    public final app.sync.Components syncEngine;
    /** Hands snapshots to the listeners and tells the in-sync observers. */
    public final EventManager eventManager = new EventManager();
    public final auth.CredentialsHolder credentials;

    public FirestoreClient(Context context, model.DatabaseId databaseId, String persistenceKey,
            firestoreapi.Settings settings, auth.CredentialsHolder credentials) {
        this.credentials = credentials;
        this.persistence = new persistence.Persistence();
        this.localStore = new app.sync.LocalStore(persistence);
        this.remoteStore = new remote.RemoteStore(new remote.Datastore(databaseId, queue), queue);
        this.syncEngine = new app.sync.Components(localStore, remoteStore);
        this.remoteStore.syncEngine = syncEngine;
        this.syncEngine.callback = eventManager;
        this.remoteStore.enableNetwork();
    }

    /** Throws once the client is terminated. */
    public void verifyNotTerminated() {
        if (queue.isShuttingDown()) {
            throw new IllegalStateException("The client has already been terminated");
        }
    }

    /** Turns automatic index creation on or off. */
    public void setIndexAutoCreation(boolean enabled) {
        verifyNotTerminated();
        queue.enqueue(() -> {
            localStore.indexAutoCreation = enabled;
            return null;
        });
    }

    /** Writes the mutations locally and queues them for the backend; the task completes when it acknowledges them. */
    public tasks.PendingTask write(java.util.List<mutation.Mutation> mutations) {
        verifyNotTerminated();
        tasks.TaskCompletion written = new tasks.TaskCompletion();
        queue.enqueue(() -> {
            try {
                new app.sync.SwitchRunnable(this, mutations, written, 21).run();
            } catch (RuntimeException e) {
                written.setException(e);
            }
            return null;
        });
        return written.task;
    }

    /** Stops the network and the queue; the returned task completes when that is done. */
    public tasks.PendingTask terminate() {
        if (queue.isShuttingDown()) {
            tasks.TaskCompletion done = new tasks.TaskCompletion();
            done.setResult(null);
            return done.task;
        }
        return queue.enqueueAndShutdown(new ClientTask(this, 4));
    }
}
