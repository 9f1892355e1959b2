package pipeline;

/** Replaces each document with the map an expression gives. */
public final class ReplaceWithStage extends Stage {
    public final Expression expression;
    public final ReplaceMode mode;

    public ReplaceWithStage(Expression expression, ReplaceMode mode) {
        super("replace_with", StageOptions.EMPTY);
        this.expression = expression;
        this.mode = mode;
    }
}
