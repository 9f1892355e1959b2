package api;

/** One event of a stream to Dart: the encoded snapshot the sink receives. */
public final class Snapshot {
    public final Object data;

    public Snapshot(Object data) {
        this.data = data;
    }
}
