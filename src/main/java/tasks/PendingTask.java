package tasks;

import java.util.ArrayList;
import java.util.concurrent.Executor;

/**
 * A task that completes once, with a result or an exception. Listeners added before completion run
 * when it completes; listeners added later run at once, each on its own executor.
 */
public final class PendingTask {
    private final Object lock = new Object();
    private boolean complete;
    private Object result;
    private Exception exception;
    private ArrayList<Runnable> pending = new ArrayList<>();

    public boolean isComplete() {
        synchronized (lock) {
            return complete;
        }
    }

    public boolean isSuccessful() {
        synchronized (lock) {
            return complete && exception == null;
        }
    }

    /** The result of a successful task; a failed one throws its exception wrapped. */
    public Object getResult() {
        synchronized (lock) {
            if (!complete) {
                throw new IllegalStateException("Task is not yet complete");
            }
            if (exception != null) {
                throw new RuntimeException(exception);
            }
            return result;
        }
    }

    public Exception getException() {
        synchronized (lock) {
            return exception;
        }
    }

    boolean trySetResult(Object value) {
        return finish(value, null);
    }

    boolean trySetException(Exception e) {
        if (e == null) {
            throw new NullPointerException("Exception must not be null");
        }
        return finish(null, e);
    }

    private boolean finish(Object value, Exception e) {
        ArrayList<Runnable> toRun;
        synchronized (lock) {
            if (complete) {
                return false;
            }
            complete = true;
            result = value;
            exception = e;
            toRun = pending;
            pending = null;
            lock.notifyAll();
        }
        for (Runnable r : toRun) {
            r.run();
        }
        return true;
    }

    /** Runs r on the executor now if complete, otherwise once the task completes. */
    private void whenDone(Executor executor, Runnable r) {
        Runnable dispatch = () -> executor.execute(r);
        synchronized (lock) {
            if (!complete) {
                pending.add(dispatch);
                return;
            }
        }
        dispatch.run();
    }

    /** Blocks until the task is complete. */
    void waitDone() throws InterruptedException {
        synchronized (lock) {
            while (!complete) {
                lock.wait();
            }
        }
    }

    public PendingTask addOnCompleteListener(Executor executor, OnCompleteListener listener) {
        whenDone(executor, () -> listener.onComplete(this));
        return this;
    }

    public PendingTask addOnCompleteListener(OnCompleteListener listener) {
        return addOnCompleteListener(TaskExecutors.defaultExecutor, listener);
    }

    public PendingTask addOnSuccessListener(Executor executor, OnSuccessListener listener) {
        whenDone(executor, () -> {
            if (isSuccessful()) {
                listener.onSuccess(result);
            }
        });
        return this;
    }

    public PendingTask addOnSuccessListener(OnSuccessListener listener) {
        return addOnSuccessListener(TaskExecutors.defaultExecutor, listener);
    }

    public PendingTask addOnFailureListener(Executor executor, OnFailureListener listener) {
        whenDone(executor, () -> {
            if (!isSuccessful()) {
                listener.onFailure(exception);
            }
        });
        return this;
    }

    public PendingTask addOnFailureListener(OnFailureListener listener) {
        return addOnFailureListener(TaskExecutors.defaultExecutor, listener);
    }

    /** A task completed with what the continuation returns for this task, run on the executor. */
    public PendingTask continueWith(Executor executor, Continuation continuation) {
        TaskCompletion next = new TaskCompletion();
        whenDone(executor, () -> {
            try {
                next.setResult(continuation.then(this));
            } catch (Exception e) {
                next.task.trySetException(unwrap(e));
            }
        });
        return next.task;
    }

    /** A task that follows the task the continuation returns for this task. */
    public PendingTask continueWithTask(Executor executor, Continuation continuation) {
        TaskCompletion next = new TaskCompletion();
        whenDone(executor, () -> {
            PendingTask inner;
            try {
                inner = (PendingTask) continuation.then(this);
            } catch (Exception e) {
                next.task.trySetException(unwrap(e));
                return;
            }
            if (inner == null) {
                next.setException(new NullPointerException("Continuation returned null"));
                return;
            }
            inner.addOnCompleteListener(Runnable::run, done -> {
                if (done.isSuccessful()) {
                    next.task.trySetResult(done.getResult());
                } else {
                    next.task.trySetException(done.getException());
                }
            });
        });
        return next.task;
    }

    /** getResult() inside a continuation wraps a failure; the next task gets the original. */
    private static Exception unwrap(Exception e) {
        if (e.getClass() == RuntimeException.class && e.getCause() instanceof Exception) {
            return (Exception) e.getCause();
        }
        return e;
    }
}
