package callbacks;

/** The RPC listener of one stream; it tells {@link #stream} what the server sends. */
public final class StreamCallback extends rpc.CallListener {
    public final remote.BaseStream stream;

    public StreamCallback(remote.BaseStream stream) {
        this.stream = stream;
    }

    @Override
    public void onHeaders(rpc.Headers headers) {
        stream.datastore.workQueue.executor.execute(new app.sync.DispatchRunnable(4, this, headers));
    }

    @Override
    public void onClose(rpc.CallStatus status, rpc.Headers trailers) {
        stream.datastore.workQueue.executor.execute(new app.sync.DispatchRunnable(5, this, status));
    }
}
