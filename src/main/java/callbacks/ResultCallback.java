package callbacks;

/** Holds the completion that an RPC's result is given to. */
public final class ResultCallback {
    public final tasks.TaskCompletion completion;

    public ResultCallback(tasks.TaskCompletion completion) {
        this.completion = completion;
    }
}
