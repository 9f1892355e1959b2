package store;

import java.util.HashMap;

/** The documents a transaction has read, as they were read (null until the read answers). */
public final class ReadTracker {
    public final HashMap<model.DocumentKey, model.Document> reads = new HashMap<>();

    public void record(firestoreapi.DocumentRef document) {
        reads.put(document.key, null);
    }
}
