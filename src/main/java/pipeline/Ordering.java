package pipeline;

/** An expression to sort by, and its direction. */
public final class Ordering {
    public final Expression expression;
    public final Direction direction;

    public Ordering(Expression expression, Direction direction) {
        this.expression = expression;
        this.direction = direction;
    }
}
