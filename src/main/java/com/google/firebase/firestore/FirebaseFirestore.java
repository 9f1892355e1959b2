package com.google.firebase.firestore;

import android.content.Context;

import java.util.Objects;

/**
 * One Firestore database of one app: its id, settings and credentials, and the client that is
 * started on first use (held by {@link #clientHolder}).
 */
public class FirebaseFirestore {
    /** The application context. */
    public final Context context;
    public final model.DatabaseId databaseId;
    /** Names this instance's local storage. */
    public final String persistenceKey;
    public auth.CredentialsHolder credentials;
    /** Parses user data into the values that mutations carry. */
    public final firestorecore.UserDataReader userDataReader;
    public firestoreapi.Settings settings;
    public final app.sync.ClientHolder clientHolder;
    /** The persistent-cache index manager, made on first use. */
    public indexing.IndexManagerHandle indexManager;

    public FirebaseFirestore(Context context, model.DatabaseId databaseId, String persistenceKey) {
        this.context = context;
        this.databaseId = databaseId;
        this.persistenceKey = persistenceKey;
        this.credentials = new auth.CredentialsHolder();
        this.userDataReader = new firestorecore.UserDataReader(databaseId);
        this.settings = new firestoreapi.Settings();
        this.clientHolder = new app.sync.ClientHolder(this);
    }

    /** The document at the slash-separated path, which must have an even number of segments. */
    public firestoreapi.DocumentRef document(String path) {
        Objects.requireNonNull(path, "Provided document path must not be null.");
        clientHolder.ensureClient();
        return new firestoreapi.DocumentRef(model.DocumentKey.fromPath(model.ResourcePath.fromString(path)), this);
    }

    /** The collection at the slash-separated path, which must have an odd number of segments. */
    public firestoreapi.CollectionRef collection(String path) {
        Objects.requireNonNull(path, "Provided collection path must not be null.");
        clientHolder.ensureClient();
        model.ResourcePath collectionPath = model.ResourcePath.fromString(path);
        if (collectionPath.length() % 2 != 1) {
            throw new IllegalArgumentException("Invalid collection reference. Collection references must have an odd number of segments, but "
                    + path + " has " + collectionPath.length());
        }
        // -1: no limit.
        return new firestoreapi.CollectionRef(new firestorecore.QuerySpec(collectionPath, null, java.util.List.of(), java.util.List.of(),
                -1L, firestorecore.LimitType.LIMIT_TO_FIRST, null, null), this);
    }

    /** Sets the index configuration given as JSON. */
    public tasks.PendingTask setIndexConfiguration(String json) {
        java.util.ArrayList<model.FieldIndex> indexes = new java.util.ArrayList<>();
        try {
            org.json.JSONArray configured = new org.json.JSONObject(json).optJSONArray("indexes");
            for (int i = 0; configured != null && i < configured.length(); i++) {
                org.json.JSONObject index = configured.getJSONObject(i);
                java.util.ArrayList<model.IndexSegment> segments = new java.util.ArrayList<>();
                org.json.JSONArray fields = index.getJSONArray("fields");
                for (int f = 0; f < fields.length(); f++) {
                    org.json.JSONObject field = fields.getJSONObject(f);
                    // Kinds: 1 ascending, 2 descending, 3 array-contains.
                    int kind = "CONTAINS".equals(field.optString("arrayConfig")) ? 3 : "DESCENDING".equals(field.optString("order")) ? 2 : 1;
                    segments.add(new model.IndexSegment(firestoreapi.FieldKey.fromDotted(field.getString("fieldPath")).path, kind));
                }
                indexes.add(new model.FieldIndex(index.getString("collectionGroup"), segments));
            }
        } catch (org.json.JSONException e) {
            throw new IllegalArgumentException("Failed to parse index configuration", e);
        }
        synchronized (clientHolder) {
            clientHolder.ensureClient();
            clientHolder.client.verifyNotTerminated();
            return clientHolder.client.queue.enqueue(() -> {
                new app.contacts2.ActionTask(9, clientHolder.client, indexes).run();
                return null;
            });
        }
    }

    /** Adds the observer, told at once and each time the snapshots are in sync; the returned Runnable removes it. */
    public Runnable addSnapshotsInSyncListener(firestoreapi.EventListener observer) {
        firestorecore.FirestoreClient client = clientHolder.ensureClient();
        client.verifyNotTerminated();
        client.queue.enqueue(java.util.concurrent.Executors.callable(new app.contacts2.ActionTask(11, client, observer)));
        return () -> client.queue.enqueue(java.util.concurrent.Executors.callable(new app.contacts2.ActionTask(10, client, observer)));
    }

    /** Checks that the reference belongs to this instance. */
    public void validateReference(firestoreapi.DocumentRef ref) {
        Objects.requireNonNull(ref, "Provided DocumentReference must not be null.");
        if (ref.firestore != this) {
            throw new IllegalArgumentException("Provided document reference is from a different Cloud Firestore instance.");
        }
    }

    /** Terminates this instance: its client stops and later calls fail. */
    public tasks.PendingTask terminate() {
        return clientHolder.terminate();
    }

    /** Clears the local storage of this instance; it must not be started or must be terminated. */
    public tasks.PendingTask clearPersistence() {
        tasks.TaskCompletion source = new tasks.TaskCompletion();
        synchronized (clientHolder) {
            if (clientHolder.client != null && !clientHolder.client.queue.isShuttingDown()) {
                throw new IllegalStateException("Persistence cannot be cleared while the firestore instance is running.");
            }
            new Thread(new app.contacts2.ActionTask(3, this, source)).start();
        }
        return source.task;
    }

    /** Re-enables the network after a disable. */
    public tasks.PendingTask enableNetwork() {
        synchronized (clientHolder) {
            clientHolder.ensureClient();
            clientHolder.client.verifyNotTerminated();
            return clientHolder.client.queue.enqueue(new firestorecore.ClientTask(clientHolder.client, 0));
        }
    }

    /** Loads the bundle in the stream into the local cache; the task tells its progress. */
    public firestoreapi.BundleLoadTask loadBundle(java.io.InputStream bundleData, java.util.function.Consumer<firestoreapi.BundleProgress> progressListener) {
        firestorecore.FirestoreClient client = clientHolder.ensureClient();
        client.verifyNotTerminated();
        firestoreapi.BundleLoadTask task = new firestoreapi.BundleLoadTask();
        task.progressListeners.add(progressListener);
        client.queue.enqueue(() -> {
            new app.sync.SwitchRunnable(client, new bundle.BundleReader(bundleData), task, 23).run();
            return null;
        });
        return task;
    }

    /** The query saved under the name by a loaded bundle; the task gives a NamedQuery, or null. */
    public tasks.PendingTask getNamedQuery(String name) {
        firestorecore.FirestoreClient client = clientHolder.ensureClient();
        client.verifyNotTerminated();
        tasks.TaskCompletion found = new tasks.TaskCompletion();
        client.queue.enqueue(() -> {
            new app.sync.SwitchRunnable(client, name, found, 22).run();
            return null;
        });
        return found.task.continueWith(Runnable::run, task -> task.getResult() == null ? null
                : new firestoreapi.NamedQuery(this, (firestorecore.QuerySpec) task.getResult()));
    }
}
