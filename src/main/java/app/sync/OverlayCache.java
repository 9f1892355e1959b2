package app.sync;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * The SQLite cache of document overlays: each row holds a document's pending mutation (column 0)
 * and the largest batch id it reflects (column 1), then its collection path and id. Rows are
 * decoded in the background.
 */
public final class OverlayCache {
    private static final String TABLE = "CREATE TABLE IF NOT EXISTS document_overlays (overlay_mutation BLOB, largest_batch_id INTEGER,"
            + " collection_path TEXT, document_id TEXT, PRIMARY KEY (collection_path, document_id))";

    public final SQLiteDatabase db;

    public OverlayCache(SQLiteDatabase db) {
        this.db = db;
        db.execSQL(TABLE);
    }

    /** A decoded row: the mutation and the largest batch id it reflects. */
    public static final class Entry {
        public final int largestBatchId;
        public final mutation.Mutation mutation;

        public Entry(int largestBatchId, mutation.Mutation mutation) {
            this.largestBatchId = largestBatchId;
            this.mutation = mutation;
        }
    }

    /**
     * Stores the document's local view as a set (or delete) of its key, or drops its row when no
     * pending batch changes it.
     */
    public void saveOverlay(model.Document local, int largestBatchId) {
        String[] where = {local.key.collectionPath(), local.key.path.getSegment(local.key.path.length() - 1)};
        if (largestBatchId == -1 || !local.hasLocalMutations) {
            db.delete("document_overlays", "collection_path = ? AND document_id = ?", where);
            return;
        }
        db.execSQL("INSERT OR REPLACE INTO document_overlays VALUES (?, ?, ?, ?)", new Object[] {SqlStore.encode(local), largestBatchId, where[0], where[1]});
    }

    public Entry decodeEntry(int largestBatchId, byte[] bytes) {
        model.Document local = (model.Document) SqlStore.decode(bytes);
        return new Entry(largestBatchId, local.data == null ? new mutation.DeleteMutation(local.key, mutation.Precondition.NONE)
                : new mutation.SetMutation(local.key, local.data, mutation.Precondition.NONE));
    }

    /** The stored entries of the keys' collections, by document key. */
    public HashMap<model.DocumentKey, Entry> getOverlays(Set<model.DocumentKey> keys) {
        HashMap results = new HashMap();
        util.RowCallback background = new util.RowCallback(java.util.concurrent.ForkJoinPool.commonPool());
        HashSet<String> collections = new HashSet<>();
        for (model.DocumentKey key : keys) {
            collections.add(key.collectionPath());
        }
        for (String collection : collections) {
            util.RowConsumer consumer = new CursorRowConsumer(this, new int[1], new String[1], new String[1], background, results);
            try (Cursor rows = db.rawQuery("SELECT overlay_mutation, largest_batch_id, collection_path, document_id FROM document_overlays"
                    + " WHERE collection_path = ?", new String[] {collection})) {
                while (rows.moveToNext()) {
                    consumer.accept(rows);
                }
            }
        }
        background.drain();
        return results;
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
