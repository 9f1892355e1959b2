package datastore;

import coroutines.ContinuationHandle;
import functions.SuspendBlock;
import preferences.PreferenceValues;

/** An in-memory preferences store whose updates apply atomically. */
public class PreferenceStore {
    private PreferenceValues current = new PreferenceValues();

    /** Runs the edit on a copy of the values and keeps the copy; returns the new values. */
    public synchronized Object update(SuspendBlock edit, ContinuationHandle continuation) {
        PreferenceValues next = current.copy();
        edit.invoke(next, continuation);
        current = next;
        return next;
    }
}
