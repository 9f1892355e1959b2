package pipeline;

/** An expression of the pipeline language. */
public abstract class Expression {

    public Ordering ascending() {
        return new Ordering(this, Direction.ASCENDING);
    }
}
