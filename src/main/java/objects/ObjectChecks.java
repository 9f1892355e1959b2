package objects;

/** Checks on object state. */
public final class ObjectChecks {
    private ObjectChecks() {
    }

    /** Throws for a late-initialized property read before it was set. */
    public static void failUninitialized(String propertyName) {
        throw new IllegalStateException("lateinit property " + propertyName + " has not been initialized");
    }
}
