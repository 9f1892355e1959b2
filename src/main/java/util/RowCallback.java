package util;

import java.util.concurrent.Executor;
import java.util.concurrent.Semaphore;

/**
 * Runs row-decoding tasks in the background and lets the reader wait for all of them (drain()).
 */
public final class RowCallback implements Executor {
    private final Executor executor;
    private final Semaphore done = new Semaphore(0);
    private int started;

    public RowCallback(Executor executor) {
        this.executor = executor;
    }

    @Override
    public void execute(Runnable task) {
        started++;
        executor.execute(() -> {
            try {
                task.run();
            } finally {
                done.release();
            }
        });
    }

    /** Waits until every task given so far has run. */
    public void drain() {
        done.acquireUninterruptibly(started);
        started = 0;
    }
}
