package callables;

/** Produces a task; the task library chains its outcome to a completion. */
public interface CallableTask {
    Object call() throws Exception;
}
