package app.sync;

import android.database.sqlite.SQLiteDatabase;

/** Runs write statements on the local SQLite database. */
public final class SqlStore {
    public final SQLiteDatabase db;

    public SqlStore(SQLiteDatabase db) {
        this.db = db;
    }

    public void execute(String sql, Object[] args) {
        db.execSQL(sql, args);
    }
}
