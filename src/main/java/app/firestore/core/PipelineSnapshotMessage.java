package app.firestore.core;

import java.util.List;

/** A pipeline's results sent to the Dart side, with the execution time in epoch milliseconds. */
public final class PipelineSnapshotMessage {
    public List<PipelineResultMessage> results;
    public Long executionTime;
}
