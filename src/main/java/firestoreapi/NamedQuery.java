package firestoreapi;

import com.google.firebase.firestore.FirebaseFirestore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** A query of a Firestore instance that was loaded from a bundle under a name. */
public final class NamedQuery {
    public final FirebaseFirestore firestore;
    public final firestorecore.QuerySpec query;

    public NamedQuery(FirebaseFirestore firestore, firestorecore.QuerySpec query) {
        this.firestore = firestore;
        this.query = query;
    }

    /** The query with the Dart side's parameters (filters, order, limits, bounds) applied. */
    public tasks.PendingTask resolve(Map parameters) {
        ArrayList<Object> filters = new ArrayList<>(query.filters);
        for (Object where : (List<?>) parameters.getOrDefault("where", List.of())) {
            List<?> condition = (List<?>) where;
            filters.add(new firestorecore.FieldFilter(field(condition.get(0)), (String) condition.get(1), condition.get(2)));
        }
        ArrayList<Object> orderBy = new ArrayList<>(query.orderBy);
        for (Object order : (List<?>) parameters.getOrDefault("orderBy", List.of())) {
            orderBy.add(new firestorecore.OrderBy(field(((List<?>) order).get(0)), Boolean.TRUE.equals(((List<?>) order).get(1))));
        }
        Number limit = (Number) parameters.get("limit");
        Number limitToLast = (Number) parameters.get("limitToLast");
        tasks.TaskCompletion done = new tasks.TaskCompletion();
        done.setResult(new NamedQuery(firestore, new firestorecore.QuerySpec(query.path, query.collectionGroup, filters, orderBy,
                limit != null ? limit.longValue() : limitToLast != null ? limitToLast.longValue() : query.limit,
                limitToLast != null ? firestorecore.LimitType.LIMIT_TO_LAST : limit != null ? firestorecore.LimitType.LIMIT_TO_FIRST : query.limitType,
                bound(parameters, "startAt", "startAfter", query.startAt), bound(parameters, "endAt", "endBefore", query.endAt))));
        return done.task;
    }

    /** A field given as a dotted string or as a list of names. */
    private static model.FieldPath field(Object field) {
        return pluginutil.PluginUtils.toFieldPaths(List.of(field)).get(0).path;
    }

    /** The cursor at the values (inclusive) or after/before them, else the current one. */
    private static firestorecore.Bound bound(Map parameters, String at, String beyond, firestorecore.Bound current) {
        List<Object> values = (List<Object>) parameters.get(at);
        if (values != null) {
            return new firestorecore.Bound(values, true);
        }
        values = (List<Object>) parameters.get(beyond);
        return values != null ? new firestorecore.Bound(values, false) : current;
    }
}
