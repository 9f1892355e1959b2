/*
 * Pairs a name with an expression so it can be selected, while still being an expression that
 * other expressions can take as an argument.
 */
package pipeline;

/** An expression output under a name. */
public final class AliasedExpression extends Expression implements Selectable {
    private final String alias;
    private final Expression expression;

    public AliasedExpression(String alias, Expression expression) {
        this.alias = alias;
        this.expression = expression;
    }

    @Override
    public String alias() {
        return alias;
    }

    @Override
    public Expression expression() {
        return expression;
    }
}
