package tasks;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

/** Static helpers of the task library. */
public final class TaskUtils {
    private TaskUtils() {
    }

    /**
     * Blocks until the task completes and returns its result. A failure is thrown as an
     * ExecutionException holding the task's exception.
     */
    public static Object await(PendingTask task) throws ExecutionException, InterruptedException {
        if (task == null) {
            throw new NullPointerException("Task must not be null");
        }
        task.waitDone();
        if (!task.isSuccessful()) {
            throw new ExecutionException(task.getException());
        }
        return task.getResult();
    }

    /** Runs the callable on the executor; the task gets its result or exception. */
    public static PendingTask call(Executor executor, Callable callable) {
        TaskCompletion completion = new TaskCompletion();
        executor.execute(new app.sync.DispatchRunnable(9, completion, callable));
        return completion.task;
    }

    /** Runs the callable on the executor; the task follows the task that it returns. */
    public static PendingTask callTask(Executor executor, callables.CallableTask callable) {
        TaskCompletion completion = new TaskCompletion();
        executor.execute(new app.sync.SwitchRunnable(callable, executor, completion, 5));
        return completion.task;
    }

    /** A task already failed with the exception. */
    public static PendingTask forException(Exception e) {
        TaskCompletion completion = new TaskCompletion();
        completion.setException(e);
        return completion.task;
    }
}
