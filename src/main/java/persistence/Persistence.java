package persistence;

/**
 * Runs the local store's work: each named transaction or task runs alone, under this runner's
 * lock. Kept in memory; {@link #targetCache} holds the targets.
 */
public class Persistence {
    private final TargetCache targetCache = new TargetCache();

    public TargetCache getTargetCache() {
        return targetCache;
    }

    /** Runs the body and gives back its value. */
    public synchronized Object runTransaction(String name, concurrency.Producer body) {
        return body.get();
    }

    public synchronized void runTask(String name, Runnable task) {
        task.run();
    }
}
