package pipeline;

/** Gives one document per element of an array. */
public final class UnnestStage extends Stage {
    public final Selectable selectable;

    public UnnestStage(Selectable selectable, StageOptions options) {
        super("unnest", options);
        this.selectable = selectable;
    }
}
