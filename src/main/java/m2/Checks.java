package m2;

/** Argument checks. */
public final class Checks {
    private Checks() {
    }

    /** The value, if it is neither null nor empty; otherwise throws with the message. */
    public static String checkNotEmpty(String value, Object message) {
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException(String.valueOf(message));
        }
        return value;
    }
}
