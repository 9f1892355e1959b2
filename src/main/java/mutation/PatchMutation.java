/*
 * Applies a field-mask update to a copy of the current fields. For each masked path it reads the
 * new value from data, creates any missing parent maps in the copy, then sets or removes the last
 * segment.
 */
package mutation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Sets the fields in the mask to their values in data (a field missing from data is removed). */
public final class PatchMutation extends Mutation {
    public final Map<String, Object> data;
    public final Set<model.FieldPath> fieldMask;
    public final List<Object> fieldTransforms;

    public PatchMutation(model.DocumentKey key, Map<String, Object> data, Set<model.FieldPath> fieldMask,
            Precondition precondition, List<Object> fieldTransforms) {
        super(key, precondition);
        this.data = data;
        this.fieldMask = fieldMask;
        this.fieldTransforms = fieldTransforms;
    }

    @Override
    public Map<String, Object> applyTo(Map<String, Object> current) {
        // The copy leaves the caller's map and its nested maps unchanged. A null current starts
        // from an empty map.
        Map<String, Object> result = deepCopy(current == null ? new HashMap<>() : current);
        for (model.FieldPath path : fieldMask) {
            Object value = data;
            for (String segment : path.segments) {
                // A missing key or a non-map step gives null here, which is why hasField below is
                // needed to tell an absent field from one set to null.
                value = value instanceof Map ? ((Map) value).get(segment) : null;
            }
            Map<String, Object> parent = result;
            int last = path.length() - 1;
            for (int i = 0; i < last; i++) {
                Object child = parent.get(path.getSegment(i));
                if (!(child instanceof Map)) {
                    // A missing or non-map parent is replaced by a new map, so removing "x.y" when
                    // x is absent still leaves an empty map at x.
                    child = new HashMap<String, Object>();
                    parent.put(path.getSegment(i), child);
                }
                parent = (Map<String, Object>) child;
            }
            // For example, current {a:{b:1,c:2}} with mask {a.b} and data {a:{b:5}} gives
            // {a:{b:5,c:2}}. With data {} instead, b is removed.
            if (value == null && !hasField(data, path)) {
                parent.remove(path.getSegment(last));
            } else {
                parent.put(path.getSegment(last), value);
            }
        }
        return result;
    }

    private static boolean hasField(Map<String, Object> data, model.FieldPath path) {
        Object node = data;
        for (String segment : path.segments) {
            if (!(node instanceof Map) || !((Map) node).containsKey(segment)) {
                return false;
            }
            node = ((Map) node).get(segment);
        }
        return true;
    }

    private static Map<String, Object> deepCopy(Map<String, Object> map) {
        Map<String, Object> copy = new HashMap<>();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            Object value = entry.getValue();
            // Only maps are copied; lists and other values are shared with the original.
            copy.put(entry.getKey(), value instanceof Map ? deepCopy((Map<String, Object>) value) : value);
        }
        return copy;
    }
}
