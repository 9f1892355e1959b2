/*
 * A size-zero set singleton; AbstractSet derives contains, equals and hashCode from iterator and
 * size, so it equals any empty set.
 */
package collections;

import java.util.AbstractSet;
import java.util.Collections;
import java.util.Iterator;

/** The shared read-only empty set. */
public final class EmptySet extends AbstractSet<Object> {
    public static final EmptySet INSTANCE = new EmptySet();

    private EmptySet() {
    }

    @Override
    public Iterator<Object> iterator() {
        // Yields no elements.
        return Collections.emptyIterator();
    }

    @Override
    public int size() {
        return 0;
    }
}
