package providers;

/** Told once when a deferred provider becomes available. */
public interface ProviderHandler {
    void handle(ValueProvider provider);
}
