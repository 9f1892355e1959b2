package remote;

/**
 * The remote store: sends the queued writes over the write stream and the listened targets over
 * the watch stream, both through {@link #datastore}, while the network may be used.
 */
public final class RemoteStore {
    public final Datastore datastore;
    public final util.AsyncQueue queue;
    public final OnlineStatusTracker onlineTracker = new OnlineStatusTracker();
    public final BaseStream writeStream;
    public final BaseStream watchStream;
    /** Whether the network is enabled (not disabled by the user nor shut down). */
    public boolean canUseNetwork;
    /** The sync engine that local writes come from and remote events go to. */
    public app.sync.Components syncEngine;

    public RemoteStore(Datastore datastore, util.AsyncQueue queue) {
        this.datastore = datastore;
        this.queue = queue;
        this.writeStream = new BaseStream(datastore, "Write");
        this.watchStream = new BaseStream(datastore, "Listen");
    }

    public void enableNetwork() {
        canUseNetwork = true;
        startStreams();
    }

    /** Disables the network on the user's request. */
    public void disableNetwork() {
        canUseNetwork = false;
        disableNetworkInternal();
        onlineTracker.updateState(3);
    }

    /** Stops both streams and drops what was sent but not acknowledged. */
    public void disableNetworkInternal() {
        writeStream.stop();
        watchStream.stop();
    }

    public void shutdown() {
        canUseNetwork = false;
        disableNetworkInternal();
        onlineTracker.updateState(1);
    }

    /** Starts the streams that have work: listened targets and pending writes. */
    void startStreams() {
        fillWritePipeline();
    }

    /** Sends the queued local writes that are not yet in flight over the write stream. */
    public void fillWritePipeline() {
        if (!canUseNetwork || syncEngine == null || syncEngine.delegate.mutationQueue.lastBatchId() == -1) {
            return;
        }
        throw new UnsupportedOperationException("write stream");
    }
}
