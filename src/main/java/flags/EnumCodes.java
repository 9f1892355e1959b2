package flags;

/**
 * Helpers for enum values kept as int codes, numbered from 1 in declaration order.
 */
public final class EnumCodes {
    private EnumCodes() {
    }

    /** True when both codes name the same value. */
    public static boolean same(int code, int other) {
        return code == other;
    }

    /** The 0-based ordinal of a 1-based code. */
    public static int ordinal(int code) {
        return code - 1;
    }
}
