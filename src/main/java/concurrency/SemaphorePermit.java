package concurrency;

import app.sync.DispatchRunnable;

import java.util.concurrent.Semaphore;

/** A permit counted by a semaphore; the guarded task releases it when it ends, even by throwing. */
public final class SemaphorePermit implements Permit {
    public final Semaphore semaphore;

    public SemaphorePermit(int permits) {
        this.semaphore = new Semaphore(permits);
    }

    /** Blocks until a permit is free. */
    @Override
    public Runnable guard(Runnable task) {
        semaphore.acquireUninterruptibly();
        return new DispatchRunnable(10, task, this);
    }
}
