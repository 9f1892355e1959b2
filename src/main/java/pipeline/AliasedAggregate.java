package pipeline;

/** An aggregate function with the name its result is output under. */
public final class AliasedAggregate {
    public final String alias;
    public final FunctionExpression aggregate;

    public AliasedAggregate(String alias, FunctionExpression aggregate) {
        this.alias = alias;
        this.aggregate = aggregate;
    }
}
