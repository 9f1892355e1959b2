package app.sync;

/**
 * A task listener numbered like the other kind lambdas. Kind 6, the one in use, copies the
 * completed task's result or exception into {@link #completion}.
 */
public final class CompletionForwarder implements tasks.OnCompleteListener {
    public final int kind;
    public final tasks.TaskCompletion completion;

    public CompletionForwarder(int kind, tasks.TaskCompletion completion) {
        this.kind = kind;
        this.completion = completion;
    }

    @Override
    public void onComplete(tasks.PendingTask task) {
        if (task.isSuccessful()) {
            completion.setResult(task.getResult());
        } else {
            completion.setException(task.getException());
        }
    }
}
