/*
 * Evaluates a query target against an in-memory map from document path to field map. evaluate
 * keeps documents that are in scope, pass every filter and have every order-by field. It sorts
 * them by the order-bys, with the document key as the final tie-break, then skips those outside
 * the start and end cursors and stops at the limit. Every value comparison goes through compare,
 * which orders first by a type rank and then within the type, recursing into lists and maps.
 */
package firestorecore;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Selects, orders, bounds and limits documents as a query target asks: the client's local views and the backend use it. */
public final class QueryEvaluator {
    private QueryEvaluator() {
    }

    /** The documents (path to fields) that the target selects, in its order. */
    public static LinkedHashMap<String, Map<String, Object>> evaluate(firestorecore.TargetSpec target,
            Map<String, Map<String, Object>> documents) {
        List<OrderBy> orders = new ArrayList<>();
        for (Object order : target.orderBy) {
            orders.add((OrderBy) order);
        }
        List<String> paths = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> entry : documents.entrySet()) {
            if (inScope(target, model.ResourcePath.fromString(entry.getKey())) && matches(target, orders, entry.getValue())) {
                paths.add(entry.getKey());
            }
        }
        // The key tie-break follows the direction of the last order-by, so with a descending order
        // on a, two documents with equal a come out in reverse key order.
        boolean lastDescending = !orders.isEmpty() && orders.get(orders.size() - 1).descending();
        // Keys compare as DocumentKey values parsed from the path, not as raw strings.
        Comparator<String> byKey = Comparator.comparing(model.DocumentKey::fromPathString);
        Comparator<String> order = (a, b) -> {
            for (OrderBy orderBy : orders) {
                int c = compare(field(documents.get(a), orderBy.field()), field(documents.get(b), orderBy.field()));
                if (c != 0) {
                    return orderBy.descending() ? -c : c;
                }
            }
            return lastDescending ? byKey.compare(b, a) : byKey.compare(a, b);
        };
        // Sorting happens before the cursor and limit checks, since both depend on position in the
        // order.
        paths.sort(order);
        LinkedHashMap<String, Map<String, Object>> result = new LinkedHashMap<>();
        for (String path : paths) {
            Map<String, Object> fields = documents.get(path);
            // Cursors are tested on each document after sorting; a document outside either bound
            // is skipped and the scan goes on.
            if (!within(target.startAt, orders, fields, true) || !within(target.endAt, orders, fields, false)) {
                continue;
            }
            // A negative limit means no limit; with limit 2 the third in-bounds document ends the
            // loop, and limit 0 gives an empty result.
            if (target.limit >= 0 && result.size() >= target.limit) {
                break;
            }
            result.put(path, fields);
        }
        return result;
    }

    /** A document path of the collection, of the collection group under the path, or the path itself. */
    private static boolean inScope(firestorecore.TargetSpec target, model.ResourcePath path) {
        int n = target.path.length();
        // The target path must be a prefix of the document path, segment by segment.
        if (path.length() < n || !path.segments.subList(0, n).equals(target.path.segments)) {
            return false;
        }
        if (target.collectionGroup != null) {
            // For a collection group, a document matches at any depth below the path when its
            // parent collection id, the second-to-last segment, equals the group id.
            return path.getSegment(path.length() - 2).equals(target.collectionGroup);
        }
        // An even-length target path names a document, so only that document matches; an odd one
        // names a collection, so only its direct children match: rooms (1 segment) matches rooms/a
        // (2) but not rooms/a/msgs/b (4).
        return n % 2 == 0 ? path.length() == n : path.length() == n + 1;
    }

    private static boolean matches(firestorecore.TargetSpec target, List<OrderBy> orders, Map<String, Object> fields) {
        for (OrderBy order : orders) {
            // A document whose order-by field is missing or null is excluded, even when no filter
            // names that field.
            if (field(fields, order.field()) == null) {
                return false;
            }
        }
        for (Object filter : target.filters) {
            FieldFilter f = (FieldFilter) filter;
            Object value = field(fields, f.field());
            // Presence is tracked apart from the value because field returns null both for a
            // missing field and for a stored null; a stored null can still equal a null filter
            // value.
            boolean present = hasField(fields, f.field());
            int c = present ? compare(value, f.value()) : 0;
            boolean ok;
            switch (f.op()) {
                case "==": ok = present && c == 0; break;
                case "!=": ok = present && c != 0; break;
                // Range operators match only values of the same type rank, so 5 < "a" never
                // matches even though numbers rank below strings.
                case "<": ok = present && sameKind(value, f.value()) && c < 0; break;
                case "<=": ok = present && sameKind(value, f.value()) && c <= 0; break;
                case ">": ok = present && sameKind(value, f.value()) && c > 0; break;
                case ">=": ok = present && sameKind(value, f.value()) && c >= 0; break;
                // No presence check is needed here: a missing field gives null, which is not a
                // List.
                case "array-contains": ok = value instanceof List && contains((List<?>) value, f.value()); break;
                // Membership uses compare, so 1 and 1.0 count as the same value.
                case "in": ok = present && contains((List<?>) f.value(), value); break;
                case "not-in": ok = present && !contains((List<?>) f.value(), value); break;
                case "array-contains-any": ok = value instanceof List && ((List<?>) f.value()).stream().anyMatch(v -> contains((List<?>) value, v)); break;
                // Any operator not listed throws IllegalArgumentException instead of excluding the
                // document.
                default: throw new IllegalArgumentException("Unsupported filter operator " + f.op());
            }
            if (!ok) {
                return false;
            }
        }
        return true;
    }

    /** Whether the document sits after a start bound (or before an end bound) on the order-by values. */
    private static boolean within(firestorecore.Bound bound, List<OrderBy> orders, Map<String, Object> fields, boolean start) {
        if (bound == null) {
            // A null bound places no limit on that side.
            return true;
        }
        int c = 0;
        // Compares order-by values with the cursor position in turn until one differs; extra
        // values on either side are ignored, and a descending field flips the sign so c reads as
        // position in the query order.
        for (int i = 0; i < bound.position.size() && i < orders.size() && c == 0; i++) {
            c = compare(field(fields, orders.get(i).field()), bound.position.get(i));
            if (orders.get(i).descending()) {
                c = -c;
            }
        }
        // Example: an exclusive start bound [10] on ascending score gives c = 0 for a score of 10,
        // which is excluded, and c = 1 for 11, which is kept.
        return start ? (bound.inclusive ? c >= 0 : c > 0) : (bound.inclusive ? c <= 0 : c < 0);
    }

    private static boolean contains(List<?> values, Object value) {
        for (Object element : values) {
            // Equality is by compare, not equals, so numbers of different classes can match.
            if (compare(element, value) == 0) {
                return true;
            }
        }
        return false;
    }

    /** The value at the field path, or null. */
    public static Object field(Map<String, Object> fields, model.FieldPath path) {
        Object value = fields;
        for (String segment : path.segments) {
            // A non-map partway down the path makes the rest null, so path a.b on a document where
            // a is 5 gives null.
            value = value instanceof Map ? ((Map<?, ?>) value).get(segment) : null;
        }
        return value;
    }

    private static boolean hasField(Map<String, Object> fields, model.FieldPath path) {
        Object node = fields;
        for (String segment : path.segments) {
            // Unlike field, a key that is present with a null value counts as present.
            if (!(node instanceof Map) || !((Map<?, ?>) node).containsKey(segment)) {
                return false;
            }
            node = ((Map<?, ?>) node).get(segment);
        }
        return true;
    }

    /** A map's keys and values in key order, alternating, so maps compare key by key. */
    private static List<Object> entries(Map<?, ?> map) {
        List<Object> entries = new ArrayList<>();
        // TreeMap sorts by natural key order, so keys must be mutually comparable or this throws
        // ClassCastException.
        for (Map.Entry<?, ?> entry : new java.util.TreeMap<>(map).entrySet()) {
            entries.add(entry.getKey());
            entries.add(entry.getValue());
        }
        return entries;
    }

    public static boolean sameKind(Object a, Object b) {
        // All numbers share one rank, so an Integer and a Double count as the same kind.
        return rank(a) == rank(b);
    }

    /** Firestore's type order: null, booleans, numbers, strings, arrays, maps, then anything else. */
    private static int rank(Object value) {
        if (value == null) {
            return 0;
        }
        if (value instanceof Boolean) {
            return 1;
        }
        if (value instanceof Number) {
            return 2;
        }
        if (value instanceof String) {
            return 3;
        }
        // Lists rank before maps; every other object type shares the last rank.
        return value instanceof List ? 4 : value instanceof Map ? 5 : 6;
    }

    /** Compares two values in Firestore's order: first by type, then by value. */
    public static int compare(Object a, Object b) {
        int ra = rank(a);
        int rb = rank(b);
        if (ra != rb) {
            // Values of different types order by rank alone, e.g. true before 0 before "".
            return Integer.compare(ra, rb);
        }
        switch (ra) {
            case 1: return Boolean.compare((Boolean) a, (Boolean) b);
            // Numbers of any class compare by double value, so 2 and 2.0 are equal, and longs that
            // differ only beyond double precision compare equal too.
            case 2: return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
            case 3: return ((String) a).compareTo((String) b);
            case 4:
            case 5:
                // Maps become key-sorted alternating key and value lists, so two maps order by the
                // first differing key, or by its value, just as lists do.
                List<?> la = ra == 4 ? (List<?>) a : entries((Map<?, ?>) a);
                List<?> lb = ra == 4 ? (List<?>) b : entries((Map<?, ?>) b);
                for (int i = 0; i < la.size() && i < lb.size(); i++) {
                    int c = compare(la.get(i), lb.get(i));
                    if (c != 0) {
                        return c;
                    }
                }
                // When one list is a prefix of the other, the shorter sorts first, e.g. [1] before
                // [1, 2].
                return Integer.compare(la.size(), lb.size());
            // Other objects use compareTo only when both are of the same class; otherwise objects
            // that are equal give 0 and the rest fall back to comparing their string forms.
            default: return a instanceof Comparable && a.getClass() == b.getClass() ? ((Comparable) a).compareTo(b)
                    : a.equals(b) ? 0 : String.valueOf(a).compareTo(String.valueOf(b));
        }
    }
}
