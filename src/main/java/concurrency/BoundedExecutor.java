package concurrency;

import app.sync.DispatchRunnable;

import java.util.concurrent.Executor;
import java.util.concurrent.Semaphore;

/** Runs at most a fixed number of tasks at once on a delegate; execute() blocks while all run. */
public final class BoundedExecutor implements Executor {
    public final Executor delegate;
    public final Semaphore permits;

    public BoundedExecutor(Executor delegate, int maxRunning) {
        this.delegate = delegate;
        this.permits = new Semaphore(maxRunning);
    }

    @Override
    public void execute(Runnable command) {
        permits.acquireUninterruptibly();
        delegate.execute(new DispatchRunnable(12, this, command));
    }
}
