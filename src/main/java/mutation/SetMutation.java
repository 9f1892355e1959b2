/*
 * Replaces the whole document. applyTo ignores the current fields and returns value itself, not a
 * copy, so the resulting Document shares that map.
 */
package mutation;

import java.util.Map;

/** Replaces the whole document. */
public final class SetMutation extends Mutation {
    public final Map<String, Object> value;

    public SetMutation(model.DocumentKey key, Map<String, Object> value, Precondition precondition) {
        super(key, precondition);
        this.value = value;
    }

    @Override
    public Map<String, Object> applyTo(Map<String, Object> current) {
        return value;
    }
}
