package builders;

import java.util.LinkedHashSet;

/** The key store of a SetCollector: keys in insertion order, read-only once frozen. */
public class MapCollector {
    final LinkedHashSet<Object> keys = new LinkedHashSet<>();
    public int size;
    private boolean frozen;

    boolean put(Object key) {
        if (frozen) {
            throw new UnsupportedOperationException("The collection is read-only");
        }
        boolean added = keys.add(key);
        size = keys.size();
        return added;
    }

    /** Marks the collection built: later additions fail. */
    public MapCollector freeze() {
        frozen = true;
        return this;
    }
}
