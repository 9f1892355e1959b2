package pipeline;

import text.OptionsBase;

/** Carries the options of a stage or of a pipeline execution. */
public final class StageOptionsHolder extends OptionsBase {

    public StageOptionsHolder(StageOptions options) {
        super(options);
    }
}
