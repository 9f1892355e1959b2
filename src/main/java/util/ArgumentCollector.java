/*
 * Flattens an update call's leading field and value, plus any further alternating field/value
 * arguments, into one list, and rejects an odd number of extras.
 */
package util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Packs update arguments given as (field, value, more field/value pairs). */
public final class ArgumentCollector {
    public static List<Object> collectUpdateArgs(Object field, Object value, Object[] more) {
        // Only the extras are checked: three extras leave the last field without a value and
        // throw, while zero extras give a two-element list.
        if (more.length % 2 != 0) {
            throw new IllegalArgumentException("Missing value in call to update().  There must be an even number of arguments that alternate between field names and values");
        }
        List<Object> pairs = new ArrayList<>();
        pairs.add(field);
        pairs.add(value);
        pairs.addAll(Arrays.asList(more));
        return pairs;
    }
}
