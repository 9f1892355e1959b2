package targets;

/** The target of a listen: the query's path, filters, order and limits, compared by value. */
public final class ListenQuery {
    public final firestorecore.TargetSpec target;

    public ListenQuery(firestorecore.TargetSpec target) {
        this.target = target;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ListenQuery && ((ListenQuery) other).target.equals(target);
    }

    @Override
    public int hashCode() {
        return target.hashCode();
    }
}
