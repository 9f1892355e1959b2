package concurrency;

/** Limits how many tasks run at once: guard() takes a permit and wraps the task to give it back. */
public interface Permit {
    Runnable guard(Runnable task);
}
