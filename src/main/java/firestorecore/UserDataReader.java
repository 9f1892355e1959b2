/*
 * Converts user input into mutation data. parseUpdateData walks alternating field/value entries,
 * nests each value under its path's segments with put, and records each path in a mask.
 * parseSetData copies the map and returns a full set when merge is off; otherwise it returns a
 * patch whose mask is either every leaf found by collectLeaves or exactly the listed fields.
 */
package firestorecore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Turns the user's maps and field/value pairs into the data of mutations. */
public final class UserDataReader {
    public final model.DatabaseId databaseId;

    public UserDataReader(model.DatabaseId databaseId) {
        this.databaseId = databaseId;
    }

    /** Field/value pairs (a FieldKey or dotted String, then its value) as nested data and a mask. */
    public ParsedUpdate parseUpdateData(List<Object> pairs) {
        HashMap<String, Object> data = new HashMap<>();
        HashSet<model.FieldPath> mask = new HashSet<>();
        // The list must alternate field and value, so the index steps by two and reads the value
        // at i + 1.
        for (int i = 0; i < pairs.size(); i += 2) {
            Object field = pairs.get(i);
            model.FieldPath path = (field instanceof String ? firestoreapi.FieldKey.fromDotted((String) field)
                    : (firestoreapi.FieldKey) field).path;
            // For example, "a.b" then 1, and "a.c" then 2, give {a={b=1, c=2}} with mask {a.b,
            // a.c}. A repeated path keeps its last value and appears once in the set.
            put(data, path, pairs.get(i + 1));
            mask.add(path);
        }
        return new ParsedUpdate(data, mask, new ArrayList<>());
    }

    /** A set: the whole document, or a patch of all given fields (merge) or of the listed ones. */
    public mutation.Mutation parseSetData(model.DocumentKey key, Map data, firestoreapi.SetMode mode) {
        // A HashMap copy is shallow, so nested maps are still shared with the caller.
        Map<String, Object> copy = new HashMap<>(data);
        if (!mode.merge) {
            return new mutation.SetMutation(key, copy, mutation.Precondition.NONE);
        }
        HashSet<model.FieldPath> mask = new HashSet<>();
        // A merge with no field list masks every leaf of the data.
        if (mode.fieldMask == null) {
            collectLeaves(copy, new ArrayList<>(), mask);
        } else {
            for (firestoreapi.FieldKey field : mode.fieldMask) {
                mask.add(field.path);
            }
        }
        return new mutation.PatchMutation(key, copy, mask, mutation.Precondition.NONE, new ArrayList<>());
    }

    private static void put(Map<String, Object> data, model.FieldPath path, Object value) {
        Map<String, Object> parent = data;
        // Every segment except the last names a map, created when absent. The last segment is the
        // key the value goes under.
        for (int i = 0; i < path.length() - 1; i++) {
            parent = (Map<String, Object>) parent.computeIfAbsent(path.getSegment(i), name -> new HashMap<String, Object>());
        }
        parent.put(path.getSegment(path.length() - 1), value);
    }

    private static void collectLeaves(Map<String, Object> data, List<String> prefix, Set<model.FieldPath> mask) {
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            // Each entry gets its own copy of the prefix, so sibling paths do not share a list.
            List<String> path = new ArrayList<>(prefix);
            path.add(entry.getKey());
            // An empty map counts as a leaf, so {a={b=1, c={}}} yields a.b and a.c.
            if (entry.getValue() instanceof Map && !((Map) entry.getValue()).isEmpty()) {
                collectLeaves((Map<String, Object>) entry.getValue(), path, mask);
            } else {
                mask.add(new model.FieldPath(path));
            }
        }
    }
}
