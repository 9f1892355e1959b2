package api;

/** An open stream to Dart: sink is the engine's messaging.Sink once Dart listens, else null. */
public final class StreamTarget {
    public Object sink;
}
