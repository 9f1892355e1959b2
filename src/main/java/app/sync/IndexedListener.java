package app.sync;

/**
 * A task listener numbered like the other kind lambdas. Kind 6, the one in use, copies the
 * completed task's result or exception into {@link #completion}.
 */
public final class IndexedListener implements tasks.OnCompleteListener {
    public final int kind;
    public final Object completion;

    public IndexedListener(int kind, Object completion) {
        this.kind = kind;
        this.completion = completion;
    }

    @Override
    public void onComplete(tasks.PendingTask task) {
        tasks.TaskCompletion target = (tasks.TaskCompletion) this.completion;
        if (task.isSuccessful()) {
            target.setResult(task.getResult());
        } else {
            target.setException(task.getException());
        }
    }
}
