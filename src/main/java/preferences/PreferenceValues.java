package preferences;

import java.util.HashMap;
import java.util.Map;

/** A set of preference values; an edit block changes a copy of it. */
public final class PreferenceValues {
    private final Map<PreferenceKey, Object> values;

    public PreferenceValues() {
        this(new HashMap<>());
    }

    private PreferenceValues(Map<PreferenceKey, Object> values) {
        this.values = values;
    }

    /** The value, or null when absent. */
    public Object get(PreferenceKey key) {
        return values.get(key);
    }

    /** Sets the value; null removes it. */
    public void set(PreferenceKey key, Object value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    public PreferenceValues copy() {
        return new PreferenceValues(new HashMap<>(values));
    }
}
