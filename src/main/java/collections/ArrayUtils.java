package collections;

/** Sizing helpers for hash-based collections. */
public final class ArrayUtils {
    private ArrayUtils() {
    }

    /** The initial capacity that holds expectedSize entries without rehashing. */
    public static int mapCapacity(int expectedSize) {
        if (expectedSize < 0) {
            return expectedSize;
        }
        if (expectedSize < 3) {
            return expectedSize + 1;
        }
        if (expectedSize < (1 << 30)) {
            return (int) (expectedSize / 0.75f + 1.0f);
        }
        return Integer.MAX_VALUE;
    }
}
