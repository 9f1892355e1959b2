package pipeline;

/** Keeps a random sample: a count of documents or a percentage. */
public final class SampleStage extends Stage {
    public final Number size;
    public final SampleMode mode;

    public SampleStage(Number size, SampleMode mode) {
        super("sample", StageOptions.EMPTY);
        this.size = size;
        this.mode = mode;
    }
}
