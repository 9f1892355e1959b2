package lazy;

import java.util.function.Supplier;

/** A value computed once, on the first getValue(), by any thread. */
public final class LazyValue {
    private Supplier<?> initializer;
    private Object value;

    public LazyValue(Supplier<?> initializer) {
        this.initializer = initializer;
    }

    public synchronized Object getValue() {
        if (initializer != null) {
            value = initializer.get();
            initializer = null;
        }
        return value;
    }
}
