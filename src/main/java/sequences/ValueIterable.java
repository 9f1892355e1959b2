package sequences;

import java.util.Iterator;
import java.util.List;

/** The argument values of a pipeline stage, in order. */
public final class ValueIterable implements Iterable<Object> {
    private final List<?> values;

    public ValueIterable(List<?> values) {
        this.values = values;
    }

    @Override
    public Iterator<Object> iterator() {
        return ((List<Object>) values).iterator();
    }
}
