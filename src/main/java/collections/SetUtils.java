package collections;

import java.util.LinkedHashSet;
import java.util.Set;

/** Helpers that build sets. */
public final class SetUtils {
    private SetUtils() {
    }

    /** The distinct elements, in their first order. */
    public static <T> Set<T> toSet(Iterable<? extends T> elements) {
        Set<T> set = new LinkedHashSet<>();
        for (T element : elements) {
            set.add(element);
        }
        return set;
    }
}
