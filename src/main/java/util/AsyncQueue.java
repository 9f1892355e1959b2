package util;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The client's worker queue: one thread runs the operations in order. */
public final class AsyncQueue {
    public final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "FirestoreWorker");
        thread.setDaemon(true);
        return thread;
    });
    private volatile boolean shuttingDown;

    public boolean isShuttingDown() {
        return shuttingDown;
    }

    /**
     * Runs the operation on the queue. The task gets its result, or follows the task it returns;
     * after shutdown the operation is dropped and the task never completes.
     */
    public tasks.PendingTask enqueue(Callable<?> operation) {
        tasks.TaskCompletion done = new tasks.TaskCompletion();
        if (shuttingDown) {
            return done.task;
        }
        executor.execute(() -> {
            try {
                Object result = operation.call();
                if (result instanceof tasks.PendingTask) {
                    ((tasks.PendingTask) result).addOnCompleteListener(Runnable::run, task -> {
                        if (task.isSuccessful()) {
                            done.setResult(task.getResult());
                        } else {
                            done.setException(task.getException());
                        }
                    });
                } else {
                    done.setResult(result);
                }
            } catch (Exception e) {
                done.setException(e);
            }
        });
        return done.task;
    }

    /** Runs the last operation, then refuses every later one. */
    public synchronized tasks.PendingTask enqueueAndShutdown(Callable<?> operation) {
        tasks.PendingTask last = enqueue(operation);
        shuttingDown = true;
        return last;
    }
}
