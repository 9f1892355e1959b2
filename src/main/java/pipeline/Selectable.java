package pipeline;

/** An expression with the name it is output under. */
public interface Selectable {
    String alias();

    Expression expression();
}
