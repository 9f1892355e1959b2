package pipeline;

/** Keeps the documents for which the condition holds. */
public final class WhereStage extends Stage {
    public final BooleanExpression condition;

    public WhereStage(BooleanExpression condition, StageOptions options) {
        super("where", options);
        this.condition = condition;
    }
}
