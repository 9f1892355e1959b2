package app.sync;

import java.util.Map;

/** What a local write gave: its batch id and the local view of the documents it changed. */
public final class LocalWriteResult {
    public final int batchId;
    public final Map<model.DocumentKey, model.Document> changes;

    public LocalWriteResult(int batchId, Map<model.DocumentKey, model.Document> changes) {
        this.batchId = batchId;
        this.changes = changes;
    }
}
