package app.sync;

import com.google.firebase.firestore.FirebaseFirestore;

/**
 * Holds the client of one Firestore instance and starts it on first use. Callers lock the holder
 * around ensureClient and the use of {@link #client}.
 */
public final class ClientHolder {
    public final FirebaseFirestore firestore;
    public firestorecore.FirestoreClient client;

    public ClientHolder(FirebaseFirestore firestore) {
        this.firestore = firestore;
    }

    /** Starts the client with the instance's settings, once; gives the client. */
    public synchronized firestorecore.FirestoreClient ensureClient() {
        if (client == null) {
            client = new firestorecore.FirestoreClient(firestore.context, firestore.databaseId, firestore.persistenceKey, firestore.settings, firestore.credentials);
        }
        return client;
    }

    /** Stops the client if one was started. */
    public synchronized tasks.PendingTask terminate() {
        if (client == null) {
            tasks.TaskCompletion done = new tasks.TaskCompletion();
            done.setResult(null);
            return done.task;
        }
        return client.terminate();
    }
}
