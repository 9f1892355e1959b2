package listeners;

/** Told when a set-up runner has started with its configuration. */
public interface SetupListener {
    void onStarted(setup.SetupRunner runner);
}
