package pipeline;

/** A document field by its dotted path; selected under that path. */
public final class Field extends Expression implements Selectable {
    public final String path;

    public Field(String path) {
        this.path = path;
    }

    @Override
    public String alias() {
        return path;
    }

    @Override
    public Expression expression() {
        return this;
    }
}
