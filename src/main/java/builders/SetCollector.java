/*
 * Stores values in a MapCollector's LinkedHashSet, so add returns false for a duplicate and
 * iteration follows first insertion. EMPTY is frozen at class load, so adding to it throws.
 */
package builders;

import java.util.Collections;
import java.util.Iterator;

/** Collects distinct values in insertion order. */
public class SetCollector implements Iterable {
    public static final SetCollector EMPTY = new SetCollector();
    static {
        EMPTY.backing.freeze();
    }

    public final MapCollector backing = new MapCollector();

    public boolean add(Object value) {
        return backing.put(value);
    }

    @Override
    public Iterator iterator() {
        return Collections.unmodifiableSet(backing.keys).iterator();
    }
}
