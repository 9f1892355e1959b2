package remote;

/** The life cycle of a stream. */
public enum StreamState {
    Initial,
    Starting,
    Open,
    Error,
    Backoff
}
