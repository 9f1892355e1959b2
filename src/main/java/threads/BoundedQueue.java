package threads;

import app.sync.DispatchRunnable;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;
import java.util.concurrent.Semaphore;

/** Queues tasks and hands at most a fixed number at a time to a delegate, in order. */
public final class BoundedQueue implements Executor {
    public final Executor delegate;
    public final Semaphore semaphore;
    private final ArrayDeque<Runnable> queue = new ArrayDeque<>();

    public BoundedQueue(Executor delegate, int maxRunning) {
        this.delegate = delegate;
        this.semaphore = new Semaphore(maxRunning);
    }

    @Override
    public void execute(Runnable command) {
        synchronized (queue) {
            queue.add(command);
        }
        scheduleNext();
    }

    /** Starts queued tasks while permits are free. */
    public void scheduleNext() {
        synchronized (queue) {
            while (!queue.isEmpty() && semaphore.tryAcquire()) {
                delegate.execute(new DispatchRunnable(20, this, queue.poll()));
            }
        }
    }
}
