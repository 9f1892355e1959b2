/*
 * Handles one cursor row at a time. It copies column 1 as an int and columns 2 and 3 as strings
 * into single-element holder arrays, then passes the row to OverlayCache.processRow along with the
 * callback and cache map. Column 0 is not read.
 */
package app.sync;

import android.database.Cursor;

import java.util.HashMap;

public final class CursorRowConsumer implements util.RowConsumer {
    public final OverlayCache database;
    public final int[] intHolder;
    public final String[] firstStringHolder;
    public final String[] secondStringHolder;
    public final util.RowCallback callback;
    public final HashMap cache;

    public CursorRowConsumer(
        final OverlayCache database,
        final int[] intHolder,
        final String[] firstStringHolder,
        final String[] secondStringHolder,
        final util.RowCallback callback,
        final HashMap cache
    ) {
        this.database = database;
        this.intHolder = intHolder;
        this.firstStringHolder = firstStringHolder;
        this.secondStringHolder = secondStringHolder;
        this.callback = callback;
        this.cache = cache;
    }

    @Override
    public void accept(final Object cursor) {
        Cursor row = (Cursor) cursor;
        // The holder arrays work as out-parameters shared with the creator. Each row overwrites
        // the values from the previous row before processRow runs.
        this.intHolder[0] = row.getInt(1);
        this.firstStringHolder[0] = row.getString(2);
        this.secondStringHolder[0] = row.getString(3);
        this.database.processRow(this.callback, this.cache, row);
    }
}
