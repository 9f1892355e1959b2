package pipeline;

/** Keeps the documents whose vector field is nearest to a vector. */
public final class FindNearestStage extends Stage {
    public final Expression field;
    public final Expression vector;
    public final DistanceMeasure measure;

    public FindNearestStage(Expression field, Expression vector, DistanceMeasure measure, StageOptionsHolder options) {
        super("find_nearest", (StageOptions) options.options);
        this.field = field;
        this.vector = vector;
        this.measure = measure;
    }
}
