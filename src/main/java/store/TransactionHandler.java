package store;

/** A running transaction of the plug-in, kept by id: its reads and the documents it has read. */
public final class TransactionHandler {
    public final ReadTracker tracker = new ReadTracker();

    /** Reads the document inside the transaction. */
    public tasks.PendingTask get(firestoreapi.DocumentRef document) {
        firestorecore.FirestoreClient client = document.firestore.clientHolder.ensureClient();
        return call(client, "BatchGetDocuments", java.util.List.of(document.key)).continueWith(Runnable::run, read -> {
            model.Document found = (model.Document) ((java.util.List) read.getResult()).get(0);
            tracker.reads.put(document.key, found);
            return new firestoreapi.DocumentSnap(document.firestore, document.key, found, false, false);
        });
    }

    /** Commits the writes in one commit that fails, and writes nothing, if a document read has changed since. */
    public tasks.PendingTask commit(tasks.WriteBatchBuilder writes) {
        java.util.ArrayList<mutation.Mutation> all = new java.util.ArrayList<>();
        for (model.Document read : tracker.reads.values()) {
            if (read != null) {
                all.add(new mutation.Mutation(read.key, read.exists() ? mutation.Precondition.updatedAt(read.version) : mutation.Precondition.exists(false)) {
                    @Override
                    public java.util.Map<String, Object> applyTo(java.util.Map<String, Object> current) {
                        return current;
                    }
                });
            }
        }
        all.addAll(writes.mutations);
        return call(writes.firestore.clientHolder.ensureClient(), "Commit", all);
    }

    /** The backend's answer; while the network is disabled, UNAVAILABLE at once. */
    private static tasks.PendingTask call(firestorecore.FirestoreClient client, String method, Object request) {
        return client.remoteStore.canUseNetwork ? client.remoteStore.datastore.call(method, request)
                : tasks.TaskUtils.forException(new firestoreapi.FirestoreError("Failed to get result from server.", firestoreapi.ErrorCode.UNAVAILABLE));
    }
}
