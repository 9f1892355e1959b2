package mutation;

/** What must hold for a write to apply: nothing, that the document exists (or not), or that it is at a version. */
public final class Precondition implements java.io.Serializable {
    public static final Precondition NONE = new Precondition(null, null);

    /** Null when there is no condition. */
    public final Boolean exists;
    /** The version the document must have; null when any will do. */
    public final Long version;

    private Precondition(Boolean exists, Long version) {
        this.exists = exists;
        this.version = version;
    }

    public static Precondition exists(boolean exists) {
        return new Precondition(exists, null);
    }

    public static Precondition updatedAt(long version) {
        return new Precondition(null, version);
    }

    public boolean isValidFor(model.Document document) {
        if (version != null) {
            return document != null && document.exists() && document.version == version;
        }
        return exists == null || exists == (document != null && document.exists());
    }
}
