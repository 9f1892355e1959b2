/*
 * Queues each event or value map onto the main looper before it reaches the Dart sink.
 */
package events;

import android.os.Handler;
import android.os.Looper;

import app.sync.DispatchRunnable;

import java.util.HashMap;

/** Sends events of a stream to Dart, on the main thread, through its event sink. */
public final class EventEmitter {
    public final channels.EventSinkWrapper sink;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public EventEmitter(channels.EventSinkWrapper sink) {
        this.sink = sink;
    }

    public void postEvent(firestoreplugin.Event event) {
        // The post methods defer the work to the main thread; sendEvent and sendValues call the
        // sink directly on whatever thread calls them.
        mainHandler.post(new DispatchRunnable(28, this, event));
    }

    public void postValues(HashMap values) {
        mainHandler.post(new DispatchRunnable(-1, this, values));
    }

    public void sendEvent(firestoreplugin.Event event) {
        sink.success(event);
    }

    public void sendValues(HashMap values) {
        sink.success(values);
    }
}
