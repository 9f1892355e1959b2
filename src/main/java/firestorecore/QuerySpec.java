package firestorecore;

import java.util.List;

/** A query as the user built it: the target's parts plus the limit type. */
public final class QuerySpec {
    public final model.ResourcePath path;
    public final String collectionGroup;
    public final List<Object> filters;
    public final List<Object> orderBy;
    public final long limit;
    public final LimitType limitType;
    public final Bound startAt;
    public final Bound endAt;
    /** The order the target sorts by. */
    public final List<Object> source;
    /** The target, made once by the first caller that locks this query. */
    public TargetSpec target;

    public QuerySpec(model.ResourcePath path, String collectionGroup, List<Object> filters, List<Object> orderBy,
            long limit, LimitType limitType, Bound startAt, Bound endAt) {
        this.path = path;
        this.collectionGroup = collectionGroup;
        this.filters = filters;
        this.orderBy = orderBy;
        this.limit = limit;
        this.limitType = limitType;
        this.startAt = startAt;
        this.endAt = endAt;
        this.source = orderBy;
    }

    /** The target that asks the backend for this query's documents in the given order. */
    public TargetSpec toTarget(List<Object> orderBy) {
        if (limitType != LimitType.LIMIT_TO_LAST) {
            return new TargetSpec(path, collectionGroup, filters, orderBy, limit, startAt, endAt);
        }
        // The last documents are the first ones in the reversed order, between the swapped bounds.
        List<Object> reversed = new java.util.ArrayList<>();
        for (Object order : orderBy) {
            reversed.add(new OrderBy(((OrderBy) order).field(), !((OrderBy) order).descending()));
        }
        return new TargetSpec(path, collectionGroup, filters, reversed, limit, endAt, startAt);
    }
}
