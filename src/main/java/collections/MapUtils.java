package collections;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import tuples.KeyValuePair;

/** Maps built from pairs, keeping the order of the pairs. */
public final class MapUtils {
    private MapUtils() {
    }

    /** A read-only map of the pairs; a later pair with the same key wins. */
    @SafeVarargs
    public static <K, V> Map<K, V> mapOf(KeyValuePair<? extends K, ? extends V>... pairs) {
        return Collections.unmodifiableMap(mutableMapOf(pairs));
    }

    @SafeVarargs
    public static <K, V> Map<K, V> mutableMapOf(KeyValuePair<? extends K, ? extends V>... pairs) {
        Map<K, V> map = new LinkedHashMap<>(ArrayUtils.mapCapacity(pairs.length));
        for (KeyValuePair<? extends K, ? extends V> pair : pairs) {
            map.put(pair.first, pair.second);
        }
        return map;
    }
}
