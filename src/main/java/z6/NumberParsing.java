package z6;

/** Number parsing that gives null instead of throwing. */
public final class NumberParsing {
    private NumberParsing() {
    }

    /** The decimal long in s (an optional sign, then digits), or null if s is not one or overflows. */
    public static Long parseLongOrNull(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
