package inject;

import app.sync.DispatchRunnable;

import providers.ProviderHandler;
import providers.ValueProvider;

/**
 * A provider whose real provider comes later, through one provide() call. Until then get() gives
 * null; the waiting handler is told once when it arrives.
 */
public final class DeferredProvider implements ValueProvider {
    public static final ValueProvider EMPTY = () -> null;

    public volatile ValueProvider delegate = EMPTY;
    public ProviderHandler handler;

    public DeferredProvider(ProviderHandler handler) {
        this.handler = handler;
    }

    public void provide(ValueProvider provider) {
        new DispatchRunnable(15, this, provider).run();
    }

    @Override
    public Object get() {
        return delegate.get();
    }
}
