package threads;

import app.sync.DispatchRunnable;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

/** The future of a Callable run on an executor. */
public final class TaskFuture extends futures.SettableFutureBase {

    /** Runs the callable on the executor; the returned future gets its result or exception. */
    public static TaskFuture submit(Executor executor, Callable callable) {
        TaskFuture future = new TaskFuture();
        executor.execute(new DispatchRunnable(19, callable, new channel.FutureSetter(future)));
        return future;
    }
}
