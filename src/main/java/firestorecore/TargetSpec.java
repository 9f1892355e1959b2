package firestorecore;

import java.util.List;
import java.util.Objects;

/** What a query asks the backend for: a collection (or collection group), filters, order, limit and bounds. */
public final class TargetSpec implements java.io.Serializable {
    public final model.ResourcePath path;
    /** The collection id for a collection-group query, else null. */
    public final String collectionGroup;
    public final List<Object> filters;
    public final List<Object> orderBy;
    /** -1 when there is no limit. */
    public final long limit;
    public final Bound startAt;
    public final Bound endAt;

    public TargetSpec(model.ResourcePath path, String collectionGroup, List<Object> filters, List<Object> orderBy,
            long limit, Bound startAt, Bound endAt) {
        this.path = path;
        this.collectionGroup = collectionGroup;
        this.filters = filters;
        this.orderBy = orderBy;
        this.limit = limit;
        this.startAt = startAt;
        this.endAt = endAt;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof TargetSpec)) {
            return false;
        }
        TargetSpec that = (TargetSpec) other;
        return path.equals(that.path) && Objects.equals(collectionGroup, that.collectionGroup)
                && filters.equals(that.filters) && orderBy.equals(that.orderBy) && limit == that.limit
                && Objects.equals(startAt, that.startAt) && Objects.equals(endAt, that.endAt);
    }

    @Override
    public int hashCode() {
        return Objects.hash(path, collectionGroup, filters, orderBy, limit, startAt, endAt);
    }
}
