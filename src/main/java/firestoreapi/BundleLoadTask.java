/*
 * Tracks a bundle load by fanning each progress out to listeners, then settling one completion
 * with success or the error. Every final outcome also goes through updateProgress.
 */
package firestoreapi;

import java.util.ArrayList;

/** A bundle load: its progress as it runs, then its final progress or failure. */
public final class BundleLoadTask {
    public final tasks.TaskCompletion completion = new tasks.TaskCompletion();
    /** Told each progress, on the loading thread. */
    public final ArrayList<java.util.function.Consumer<BundleProgress>> progressListeners = new ArrayList<>();
    /**
     * Read by fail to carry the last counts forward.
     */
    public volatile BundleProgress lastProgress;

    public void updateProgress(BundleProgress progress) {
        lastProgress = progress;
        // Listeners run synchronously on the caller's thread, in the order they were added.
        for (java.util.function.Consumer<BundleProgress> listener : progressListeners) {
            listener.accept(progress);
        }
    }

    public void complete(BundleProgress progress) {
        updateProgress(progress);
        // Listeners hear the final progress before the completion is settled.
        completion.setResult(progress);
    }

    public void fail(Exception error) {
        BundleProgress last = lastProgress;
        // On failure, the counts are kept and the state becomes 1. For example, failing after 3 of
        // 10 documents reports (3, 10, ...) with the error; failing before any progress reports
        // zeros.
        updateProgress(last == null ? new BundleProgress(0, 0, 0L, 0L, error, 1)
                : new BundleProgress(last.documentsLoaded, last.totalDocuments, last.bytesLoaded, last.totalBytes, error, 1));
        completion.setException(error);
    }
}
