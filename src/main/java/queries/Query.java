package queries;

/** A query as the sync engine tracks it. */
public final class Query {
    public final firestorecore.QuerySpec spec;

    public Query(firestorecore.QuerySpec spec) {
        this.spec = spec;
    }
}
