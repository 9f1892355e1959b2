package callbacks;

/** The RPC listener of one stream; it tells {@link #stream} what the server sends. */
public final class StreamCallback extends rpc.CallListener {
    public final remote.BaseStream stream;

    public StreamCallback(remote.BaseStream stream) {
        this.stream = stream;
    }
}
