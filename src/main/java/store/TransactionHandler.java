package store;

/** A running transaction of the plug-in, kept by id: its reads and the documents it has read. */
public final class TransactionHandler {
    public final ReadTracker tracker = new ReadTracker();

    /** Reads the document inside the transaction. */
    public tasks.PendingTask get(firestoreapi.DocumentRef document) {
        throw new UnsupportedOperationException("transaction reads");
    }
}
