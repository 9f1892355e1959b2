package pipeline;

/** Keeps at most this many documents. */
public final class LimitStage extends Stage {
    public final int limit;

    public LimitStage(int limit, StageOptions options) {
        super("limit", options);
        this.limit = limit;
    }
}
