package app.sync;

/** A listened query with its target. */
public final class QueryHandle {
    public final queries.Query query;
    public final TargetData targetData;

    public QueryHandle(queries.Query query, TargetData targetData) {
        this.query = query;
        this.targetData = targetData;
    }
}
