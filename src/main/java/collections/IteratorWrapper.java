/*
 * Forwards hasNext and next to a wrapped iterator, which is stored as Object and cast back on each
 * call.
 */
package collections;

import java.util.Iterator;

/** An iterator that passes through to {@link #delegate}. */
public final class IteratorWrapper implements Iterator {
    public final Object delegate;

    public IteratorWrapper(Iterator delegate) {
        this.delegate = delegate;
    }

    @Override
    public boolean hasNext() {
        return ((Iterator) delegate).hasNext();
    }

    @Override
    public Object next() {
        // remove is not forwarded, so the Iterator default applies and throws
        // UnsupportedOperationException.
        return ((Iterator) delegate).next();
    }
}
