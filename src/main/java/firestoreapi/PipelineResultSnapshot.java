package firestoreapi;

import java.util.List;

/** The result of a pipeline execution: its rows in order and when it was executed. */
public class PipelineResultSnapshot {
    /** The rows (PipelineResult). */
    public final List results;
    public final i3.TimeValue executionTime;

    public PipelineResultSnapshot(List results, i3.TimeValue executionTime) {
        this.results = results;
        this.executionTime = executionTime;
    }
}
