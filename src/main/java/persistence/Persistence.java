package persistence;

import android.database.sqlite.SQLiteDatabase;

/**
 * Runs the local store's work: each named transaction or task runs alone, under this runner's
 * lock, and in a transaction of {@link #db} when the cache is persistent. {@link #targetCache}
 * holds the targets.
 */
public class Persistence {
    /** The table of the saved bundles' metadata. */
    private static final String BUNDLES_TABLE = "CREATE TABLE IF NOT EXISTS bundles (bundle_id TEXT PRIMARY KEY, schema_version INTEGER,"
            + " create_time_seconds INTEGER, create_time_nanos INTEGER, total_documents INTEGER, total_bytes INTEGER)";

    private final TargetCache targetCache = new TargetCache();
    /** The SQLite database of a persistent cache; null for a cache in memory. */
    public final SQLiteDatabase db;

    public Persistence(SQLiteDatabase db) {
        this.db = db;
        if (db != null) {
            db.execSQL(BUNDLES_TABLE);
        }
    }

    public TargetCache getTargetCache() {
        return targetCache;
    }

    /** Runs the body and gives back its value. */
    public synchronized Object runTransaction(String name, concurrency.Producer body) {
        if (db == null) {
            return body.get();
        }
        db.beginTransaction();
        try {
            Object result = body.get();
            db.setTransactionSuccessful();
            return result;
        } finally {
            db.endTransaction();
        }
    }

    public void runTask(String name, Runnable task) {
        runTransaction(name, () -> {
            task.run();
            return null;
        });
    }
}
