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
    public final app.sync.SyncEngine syncEngine;
    /** Hands snapshots to the listeners and tells the in-sync observers. */
    public final EventManager eventManager = new EventManager();
    public final auth.CredentialsHolder credentials;
    /** Tells the remote store each change of the network's reachability until the client shuts down. */
    public final common.NetworkMonitor networkMonitor;

    public FirestoreClient(Context context, model.DatabaseId databaseId, String persistenceKey,
            firestoreapi.Settings settings, auth.CredentialsHolder credentials) {
        this.credentials = credentials;
        credentials.changeListener = user -> queue.enqueue(java.util.concurrent.Executors.callable(new app.contacts2.ActionTask(8, this, user)));
        boolean persistent = settings.cacheSettings != null ? settings.cacheSettings instanceof firestoreapi.PersistentCache
                : settings.persistenceEnabled;
        this.persistence = new persistence.Persistence(!persistent ? null : context.openOrCreateDatabase(
                local.Storage.databaseName(persistenceKey, databaseId), Context.MODE_PRIVATE, null));
        this.localStore = new app.sync.LocalStore(persistence);
        this.remoteStore = new remote.RemoteStore(new remote.Datastore(databaseId, queue), queue);
        this.syncEngine = new app.sync.SyncEngine(localStore, remoteStore);
        this.remoteStore.syncEngine = syncEngine;
        this.syncEngine.callback = eventManager;
        this.remoteStore.enableNetwork();
        this.networkMonitor = new common.NetworkMonitor(context);
        networkMonitor.addCallback(status -> queue.executor.execute(new app.sync.DispatchRunnable(8, remoteStore, status)));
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

    /**
     * Reads the document: source 1 from the backend, 2 from the local cache, 0 from the backend or,
     * when it is unavailable, the cache. The task gives a DocumentSnap.
     */
    public tasks.PendingTask getDocument(firestoreapi.DocumentRef ref, int source) {
        verifyNotTerminated();
        tasks.TaskCompletion read = new tasks.TaskCompletion();
        queue.enqueue(() -> {
            if (source == 2) {
                readFromCache(ref, read);
            } else if (!remoteStore.canUseNetwork) {
                failOrReadCache(ref, source, new firestoreapi.FirestoreError("Failed to get document because the client is offline.",
                        firestoreapi.ErrorCode.UNAVAILABLE), read);
            } else {
                remoteStore.datastore.call("BatchGetDocuments", java.util.List.of(ref.key)).addOnCompleteListener(queue.executor, got -> {
                    if (!got.isSuccessful()) {
                        failOrReadCache(ref, source, got.getException(), read);
                        return;
                    }
                    model.Document document = (model.Document) ((java.util.List) got.getResult()).get(0);
                    model.Document local = (model.Document) persistence.runTransaction("Read document", () -> {
                        localStore.remoteDocuments.add(document);
                        localStore.documentsView.applyChanges(java.util.Map.of(ref.key, document));
                        return localStore.documentsView.getDocuments(new java.util.HashSet<>(java.util.Set.of(ref.key))).get(ref.key);
                    });
                    read.setResult(new firestoreapi.DocumentSnap(ref.firestore, ref.key, local, false, local.hasLocalMutations));
                });
            }
            return null;
        });
        return read.task;
    }

    private void failOrReadCache(firestoreapi.DocumentRef ref, int source, Exception e, tasks.TaskCompletion read) {
        if (source == 0 && e instanceof firestoreapi.FirestoreError && ((firestoreapi.FirestoreError) e).code == firestoreapi.ErrorCode.UNAVAILABLE) {
            readFromCache(ref, read);
        } else {
            read.setException(e);
        }
    }

    private void readFromCache(firestoreapi.DocumentRef ref, tasks.TaskCompletion read) {
        model.Document local = (model.Document) persistence.runTransaction("Read document",
                () -> localStore.documentsView.getDocuments(new java.util.HashSet<>(java.util.Set.of(ref.key))).get(ref.key));
        if (local.hasLocalMutations || localStore.remoteDocuments.documents.containsKey(ref.key)) {
            read.setResult(new firestoreapi.DocumentSnap(ref.firestore, ref.key, local, true, local.hasLocalMutations));
        } else {
            read.setException(new firestoreapi.FirestoreError("Failed to get document from cache. (However, this document may exist on the server. "
                    + "Run again without setting source to CACHE to attempt to retrieve the document from the server.)", firestoreapi.ErrorCode.UNAVAILABLE));
        }
    }

    /** Listens to the query: the listener gets its snapshots, first from the cache, until it stops listening. */
    public void listen(targets.ListenQuery query, AsyncEventListener listener) {
        verifyNotTerminated();
        queue.enqueue(() -> {
            syncEngine.listen(query, listener);
            return null;
        });
    }

    public void stopListening(targets.ListenQuery query, AsyncEventListener listener) {
        listener.mute();
        queue.enqueue(() -> {
            syncEngine.stopListening(query, listener);
            return null;
        });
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
