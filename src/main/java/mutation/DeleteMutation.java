/*
 * Removes a document: applying it yields null fields, which Mutation.applyToLocalView turns into a
 * non-existent Document once the precondition holds.
 */
package mutation;

import java.util.Map;

/** Deletes the document. */
public final class DeleteMutation extends Mutation {
    public DeleteMutation(model.DocumentKey key, Precondition precondition) {
        super(key, precondition);
    }

    @Override
    public Map<String, Object> applyTo(Map<String, Object> current) {
        return null;
    }
}
