package tasks;

/**
 * The producer side of a {@link PendingTask}: completes {@link #task} once.
 */
public final class TaskCompletion {
    public final PendingTask task = new PendingTask();

    public void setResult(Object result) {
        if (!task.trySetResult(result)) {
            throw new IllegalStateException("Task is already complete");
        }
    }

    public void setException(Exception e) {
        if (!task.trySetException(e)) {
            throw new IllegalStateException("Task is already complete");
        }
    }
}
