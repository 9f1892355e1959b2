package api;

import android.os.Handler;
import android.os.Looper;

import app.contacts2.ActionTask;

/** Hands each snapshot to the stream's sink on the main thread. */
public final class EventRelay {
    public final StreamTarget target;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public EventRelay(StreamTarget target) {
        this.target = target;
    }

    public void deliver(Snapshot snapshot) {
        mainHandler.post(new ActionTask(4, this, snapshot));
    }
}
