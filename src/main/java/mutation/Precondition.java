package mutation;

/** What must hold for a write to apply: nothing, or that the document exists (or not). */
public final class Precondition implements java.io.Serializable {
    public static final Precondition NONE = new Precondition(null);

    /** Null when there is no condition. */
    public final Boolean exists;

    private Precondition(Boolean exists) {
        this.exists = exists;
    }

    public static Precondition exists(boolean exists) {
        return new Precondition(exists);
    }

    public boolean isValidFor(model.Document document) {
        return exists == null || exists == (document != null && document.exists());
    }
}
