package remote;

/** One long-lived RPC stream to the backend (the write or the watch stream), restarted with backoff. */
public class BaseStream {
    public final Datastore datastore;
    /** The RPC method of the stream. */
    public final String method;
    public StreamState state = StreamState.Initial;
    /** The delay before the next restart, in milliseconds. */
    public long backoffMs;

    public BaseStream(Datastore datastore, String method) {
        this.datastore = datastore;
        this.method = method;
    }

    public boolean isStarted() {
        return state == StreamState.Starting || state == StreamState.Open || state == StreamState.Backoff;
    }

    public void resetBackoff() {
        backoffMs = 0;
    }

    public void stop() {
        if (isStarted()) {
            close(StreamState.Initial, null);
        }
    }

    /** Closes the stream; an error state with a status makes the next start wait the backoff. */
    public void close(StreamState finalState, rpc.CallStatus status) {
        state = finalState;
        if (finalState == StreamState.Error) {
            backoffMs = backoffMs == 0 ? 1000 : Math.min(backoffMs * 3 / 2, 60000);
        }
    }
}
