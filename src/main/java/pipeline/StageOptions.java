/*
 * An immutable map of option name to value. Each call to with copies the map, so earlier
 * instances, EMPTY included, never change.
 */
package pipeline;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;

import app.util.ProtoValue;

/** Immutable options of a stage, by name. */
public final class StageOptions {
    public static final StageOptions EMPTY = new StageOptions(Collections.emptyMap());

    private final Map<String, ProtoValue> values;

    private StageOptions(Map<String, ProtoValue> values) {
        this.values = values;
    }

    /** A copy with one more option. */
    public StageOptions with(String key, ProtoValue value) {
        // LinkedHashMap keeps insertion order, so forEach visits options in the order they were
        // added; a repeated key keeps its first place but takes the new value.
        Map<String, ProtoValue> next = new LinkedHashMap<>(values);
        next.put(key, value);
        return new StageOptions(Collections.unmodifiableMap(next));
    }

    public void forEach(BiConsumer<String, ProtoValue> action) {
        values.forEach(action);
    }
}
