package store;

import java.util.ArrayList;

/** The documents a transaction has read, in order. */
public final class ReadTracker {
    public final ArrayList<firestoreapi.DocumentRef> reads = new ArrayList<>();

    public void record(firestoreapi.DocumentRef document) {
        reads.add(document);
    }
}
