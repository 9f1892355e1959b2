package appcheck;

import app.sync.DispatchRunnable;

import java.util.concurrent.Executor;

import tasks.PendingTask;
import tasks.TaskCompletion;

/** Keeps the current App Check token, restored from storage at start. */
public final class TokenManager {
    public final TokenStorage storage;
    public volatile StoredToken cachedToken;

    public TokenManager(TokenStorage storage) {
        this.storage = storage;
    }

    /** Loads the stored token on the executor; the task completes when it is done. */
    public PendingTask loadStoredToken(Executor executor) {
        TaskCompletion completion = new TaskCompletion();
        executor.execute(new DispatchRunnable(13, this, completion));
        return completion.task;
    }
}
