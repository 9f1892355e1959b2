/*
 * Runs SQL on the local database and turns values into the blobs its tables hold, using Java
 * serialization. StoredMap builds on both: it is a HashMap loaded from its table when constructed
 * and kept in step with that table on each put and remove. With a null database it behaves as a
 * plain HashMap.
 */
package app.sync;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

/** Runs write statements on the local SQLite database. */
public final class SqlStore {
    public final SQLiteDatabase db;

    public SqlStore(SQLiteDatabase db) {
        this.db = db;
    }

    public void execute(String sql, Object[] args) {
        db.execSQL(sql, args);
    }

    /** The value in Java's serialized form, as the tables' blobs hold it. */
    public static byte[] encode(Object value) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(value);
        } catch (IOException e) {
            // Serialization failures are rethrown unchecked, so callers need no IOException
            // handling.
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    public static Object decode(byte[] bytes) {
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            // A blob whose class cannot be loaded also fails here, as an IllegalStateException.
            throw new IllegalStateException(e);
        }
    }

    /** A map that also keeps each entry in the table's row of its key, when there is a database; it starts with the rows. */
    public static final class StoredMap<K, V> extends HashMap<K, V> {
        private final SQLiteDatabase db;
        private final String table;

        public StoredMap(SQLiteDatabase db, String table) {
            this.db = db;
            this.table = table;
            if (db == null) {
                return;
            }
            // Each row holds the key's toString as its name and the serialized [key, value] pair
            // as its entry, so the original key object comes back on load.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (name TEXT PRIMARY KEY, entry BLOB)");
            try (Cursor rows = db.rawQuery("SELECT entry FROM " + table, null)) {
                while (rows.moveToNext()) {
                    Object[] entry = (Object[]) decode(rows.getBlob(0));
                    // super.put skips the write-through, so loading does not rewrite the rows it
                    // has just read.
                    super.put((K) entry[0], (V) entry[1]);
                }
            }
        }

        @Override
        public V put(K key, V value) {
            // The row is written before the in-memory entry. INSERT OR REPLACE overwrites the row
            // of any earlier key with the same toString.
            if (db != null) {
                db.execSQL("INSERT OR REPLACE INTO " + table + " VALUES (?, ?)", new Object[] {key.toString(), encode(new Object[] {key, value})});
            }
            return super.put(key, value);
        }

        @Override
        public V remove(Object key) {
            if (db != null) {
                // Deleting by key.toString() matches the name the row was written under.
                db.delete(table, "name = ?", new String[] {key.toString()});
            }
            return super.remove(key);
        }
    }
}
