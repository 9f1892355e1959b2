package collections;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** Helpers over iterables. */
public final class CollectionUtils {
    private CollectionUtils() {
    }

    /** The size of a Collection, or defaultSize for any other Iterable. */
    public static int sizeOrDefault(Iterable<?> iterable, int defaultSize) {
        return iterable instanceof Collection ? ((Collection<?>) iterable).size() : defaultSize;
    }

    /** A new list of the elements, in iteration order. */
    public static <T> List<T> toList(Iterable<? extends T> iterable) {
        List<T> list = new ArrayList<>(sizeOrDefault(iterable, 10));
        for (T element : iterable) {
            list.add(element);
        }
        return list;
    }
}
