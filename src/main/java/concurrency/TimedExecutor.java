package concurrency;

import app.sync.DispatchRunnable;

import java.util.concurrent.Executor;

/** Runs tasks on a delegate and records when the last one started, in ms since the epoch. */
public final class TimedExecutor implements Executor {
    public final Executor delegate;
    public volatile long lastRunTime;

    public TimedExecutor(Executor delegate) {
        this.delegate = delegate;
    }

    @Override
    public void execute(Runnable command) {
        delegate.execute(new DispatchRunnable(11, this, command));
    }
}
