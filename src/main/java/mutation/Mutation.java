package mutation;

import java.util.Map;

/** One write to one document. */
public abstract class Mutation implements java.io.Serializable {
    public final model.DocumentKey key;
    public final Precondition precondition;

    protected Mutation(model.DocumentKey key, Precondition precondition) {
        this.key = key;
        this.precondition = precondition;
    }

    /** The document's fields after this write, or null when it is deleted or does not exist. */
    public abstract Map<String, Object> applyTo(Map<String, Object> current);

    /** The local view of the document after this write, if its precondition holds. */
    public model.Document applyToLocalView(model.Document document) {
        if (!precondition.isValidFor(document)) {
            return document;
        }
        return new model.Document(key, applyTo(document == null ? null : document.data),
                document == null ? 0 : document.version, true);
    }
}
