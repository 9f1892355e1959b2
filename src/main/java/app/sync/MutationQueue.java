package app.sync;

import java.util.ArrayList;
import java.util.List;

/** The current user's local writes not yet acknowledged by the backend, oldest first. */
public final class MutationQueue {
    public final ArrayList<mutation.MutationGroup> batches = new ArrayList<>();
    public int nextBatchId = 1;
    /** The write stream's resume token. */
    public com.google.protobuf.ByteString lastStreamToken;
    /** The database that keeps the batches too, or null, and the user whose rows they are. */
    private final android.database.sqlite.SQLiteDatabase db;
    private final String uid;

    public MutationQueue(android.database.sqlite.SQLiteDatabase db, auth.UserId user) {
        this.db = db;
        this.uid = String.valueOf(user.uid);
        if (db == null) {
            return;
        }
        db.execSQL("CREATE TABLE IF NOT EXISTS mutation_batches (uid TEXT, batch_id INTEGER, batch BLOB, PRIMARY KEY (uid, batch_id))");
        try (android.database.Cursor rows = db.rawQuery("SELECT batch FROM mutation_batches WHERE uid = ? ORDER BY batch_id", new String[] {uid})) {
            while (rows.moveToNext()) {
                batches.add((mutation.MutationGroup) SqlStore.decode(rows.getBlob(0)));
                nextBatchId = lastBatchId() + 1;
            }
        }
    }

    public void setLastStreamToken(com.google.protobuf.ByteString token) {
        this.lastStreamToken = token;
    }

    public mutation.MutationGroup addBatch(time.WriteTime localWriteTime, List<mutation.Mutation> mutations) {
        mutation.MutationGroup batch = new mutation.MutationGroup(nextBatchId++, localWriteTime, mutations);
        batches.add(batch);
        if (db != null) {
            db.execSQL("INSERT INTO mutation_batches VALUES (?, ?, ?)", new Object[] {uid, batch.batchId, SqlStore.encode(batch)});
        }
        return batch;
    }

    /** The batch with this id, or null. */
    public mutation.MutationGroup lookupBatch(int batchId) {
        for (mutation.MutationGroup batch : batches) {
            if (batch.batchId == batchId) {
                return batch;
            }
        }
        return null;
    }

    /** The first batch after the given id, or null. */
    public mutation.MutationGroup nextBatchAfter(int batchId) {
        for (mutation.MutationGroup batch : batches) {
            if (batch.batchId > batchId) {
                return batch;
            }
        }
        return null;
    }

    public void removeBatch(mutation.MutationGroup batch) {
        batches.remove(batch);
        if (db != null) {
            db.delete("mutation_batches", "uid = ? AND batch_id = ?", new String[] {uid, String.valueOf(batch.batchId)});
        }
    }

    /** Checks that the batches are still in id order. */
    public void checkConsistency() {
        for (int i = 1; i < batches.size(); i++) {
            app.util.AppUtils.checkCondition("Mutation batches out of order at %s", batches.get(i - 1).batchId < batches.get(i).batchId, i);
        }
    }

    /** The id of the newest batch, or -1 when the queue is empty. */
    public int lastBatchId() {
        return batches.isEmpty() ? -1 : batches.get(batches.size() - 1).batchId;
    }

    public List<mutation.MutationGroup> allBatches() {
        return new ArrayList<>(batches);
    }
}
