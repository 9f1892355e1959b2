/*
 * Holds the state shared by the contact sync tasks: the executor that runs version diffs, the
 * handler that posts callbacks, the listener sink, the active flag, and the last read of contact
 * versions used as the diff baseline. The contact source is read by both SyncTask and ActionTask,
 * which update lastVersions after each read.
 */
package app.contacts2;

import android.content.Context;
import android.os.Handler;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;

import lambdas.ReaderFactory;

import lazy.LazyValue;

import messaging.Sink;

public final class ContactMonitor {
    public final Context context;
    public final ExecutorService executor;
    public final Handler handler;
    public final ScheduledExecutorService scheduler;
    public final boolean active;
    public Sink callback;
    public io.flutter.view.e_2 flutterView;
    public final LazyValue contactSource;
    /**
     * Baseline map of contact id to version; null until the first read, and while null the active
     * sync path skips diffing.
     */
    public Map lastVersions;
    public ScheduledFuture timer;

    public ContactMonitor(Context context,
                          ExecutorService executorService,
                          Handler handler,
                          ScheduledExecutorService scheduledExecutorService,
                          boolean active,
                          Sink callback)
    {
        // These getClass() calls throw NullPointerException on a null context, executor or
        // handler; the scheduler and callback may be null.
        context.getClass();
        executorService.getClass();
        handler.getClass();
        this.context = context;
        this.executor = executorService;
        this.handler = handler;
        this.scheduler = scheduledExecutorService;
        this.active = active;
        this.callback = callback;
        // The contact source is built lazily on the first contactSource.getValue() call.
        ReaderFactory factory = new ReaderFactory(3, (Object) this);
        this.contactSource = new LazyValue(factory);
    }
    
}
