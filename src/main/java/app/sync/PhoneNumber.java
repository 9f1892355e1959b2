package app.sync;

import android.database.Cursor;

import java.util.HashMap;

/**
 * The SQLite cache of document overlays: each row holds a document's pending mutation (column 0)
 * and the largest batch id it reflects (column 1). Rows are decoded in the background.
 */
public final class PhoneNumber {

    /** A decoded row: the mutation and the largest batch id it reflects. */
    public static final class Entry {
        public final int largestBatchId;
        public final mutation.Mutation mutation;

        public Entry(int largestBatchId, mutation.Mutation mutation) {
            this.largestBatchId = largestBatchId;
            this.mutation = mutation;
        }
    }

    public Entry decodeEntry(int largestBatchId, byte[] bytes) {
        throw new UnsupportedOperationException("decoding a stored mutation needs the Firestore serializer");
    }

    /** Decodes the row into results on the background queue; the last row is decoded at once. */
    public void processRow(util.RowCallback backgroundQueue, HashMap results, Cursor row) {
        Runnable task = new CacheStoreRunnable(this, row.getBlob(0), row.getInt(1), results);
        if (row.isLast()) {
            task.run();
        } else {
            backgroundQueue.execute(task);
        }
    }
}
