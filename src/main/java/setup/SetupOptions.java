package setup;

/** Options given to a set-up runner at start. */
public final class SetupOptions {
}
