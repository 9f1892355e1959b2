package store;

/** A running transaction of the plug-in, kept by id: its reads and the documents it has read. */
public final class TransactionHandler {
    public final ReadTracker tracker = new ReadTracker();

    /** Reads the document inside the transaction. */
    public tasks.PendingTask get(firestoreapi.DocumentRef document) {
        firestorecore.FirestoreClient client = document.firestore.k.ensureClient();
        return client.remoteStore.datastore.call("BatchGetDocuments", java.util.List.of(document.key)).continueWith(Runnable::run,
                read -> new firestoreapi.DocumentSnap(document.firestore, document.key, (model.Document) ((java.util.List) read.getResult()).get(0), false, false));
    }
}
