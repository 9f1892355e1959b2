package pipeline;

import firestoreapi.PipelineBuilder;

/** Adds the documents of another pipeline. */
public final class UnionStage extends Stage {
    public final PipelineBuilder other;

    public UnionStage(PipelineBuilder other) {
        super("union", StageOptions.EMPTY);
        this.other = other;
    }
}
