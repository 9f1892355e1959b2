/*
 * Wraps an event listener so that every event is handed to a given executor as a task, and keeps a
 * mute flag that stopListening sets before it removes the listen on the queue.
 */
package firestorecore;

/** Passes events to {@link #delegate} on an executor until muted. */
public final class AsyncEventListener {
    public final java.util.concurrent.Executor executor;
    public final EventListener delegate;
    /**
     * Volatile, so a mute set on one thread is seen by tasks running on the executor's threads.
     */
    public volatile boolean muted;

    public AsyncEventListener(java.util.concurrent.Executor executor, EventListener delegate) {
        this.executor = executor;
        this.delegate = delegate;
    }

    public void onEvent(Object value, firestoreapi.FirestoreError error) {
        executor.execute(new app.sync.SwitchRunnable(this, value, error, 19));
    }

    public void mute() {
        muted = true;
    }
}
