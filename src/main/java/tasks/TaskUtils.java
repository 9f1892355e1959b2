package tasks;

import java.util.concurrent.ExecutionException;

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

    /** A task already failed with the exception. */
    public static PendingTask forException(Exception e) {
        TaskCompletion completion = new TaskCompletion();
        completion.setException(e);
        return completion.task;
    }
}
