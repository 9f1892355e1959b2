package inject;

import app.sync.DispatchRunnable;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import providers.ValueProvider;

/**
 * A set of values from providers, resolved on the first get(). A provider added before that is
 * queued; one added after is resolved at once.
 */
public final class LazySet implements ValueProvider {
    public Set values;
    public final Set providers = new HashSet();

    public void add(ValueProvider provider) {
        new DispatchRunnable(16, this, provider).run();
    }

    @Override
    public synchronized Object get() {
        if (values == null) {
            values = new HashSet();
            for (Object provider : providers) {
                values.add(((ValueProvider) provider).get());
            }
            providers.clear();
        }
        return Collections.unmodifiableSet(values);
    }
}
