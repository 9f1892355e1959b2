package app.version;

import android.os.Looper;

/** Prepares threads that run the plug-in's tasks. */
public final class TaskRunner {
    private TaskRunner() {
    }

    /** Gives the calling thread a Looper if it has none, so handlers can be made on it. */
    public static void prepare() {
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
    }
}
