package plugin;

import android.util.SparseArray;

/** Pending work of the plug-in, by id. */
public final class Tracker {
    public static final SparseArray PENDING = new SparseArray();

    private Tracker() {
    }
}
