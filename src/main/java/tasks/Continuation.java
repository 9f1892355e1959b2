package tasks;

/** Maps a completed task to a value (continueWith) or to the next task (continueWithTask). */
public interface Continuation {
    Object then(PendingTask task) throws Exception;
}
