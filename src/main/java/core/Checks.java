package core;

/** Throw helpers for checked preconditions. */
public final class Checks {
    private Checks() {
    }

    /** A required value was null. */
    public static void failNull(String message) {
        throw new NullPointerException(message);
    }
}
