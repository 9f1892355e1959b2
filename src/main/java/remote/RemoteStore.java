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
    public app.sync.SyncEngine syncEngine;
    /** The batches sent on the write stream and not yet acknowledged, in order. */
    public final java.util.ArrayList<mutation.MutationGroup> writePipeline = new java.util.ArrayList<>();
    /** The targets listened to on the watch stream, by target id. */
    public final java.util.HashMap<Integer, app.sync.TargetData> listenTargets = new java.util.HashMap<>();
    /** The calls open on the watch stream, by target id: tasks that give the call. */
    public final java.util.HashMap<Integer, tasks.PendingTask> watchCalls = new java.util.HashMap<>();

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
        writePipeline.clear();
        writeStream.stop();
        watchStream.stop();
        watchCalls.values().forEach(this::cancel);
        watchCalls.clear();
    }

    public void shutdown() {
        canUseNetwork = false;
        disableNetworkInternal();
        onlineTracker.updateState(1);
    }

    /** Starts the streams that have work: listened targets and pending writes. */
    void startStreams() {
        for (app.sync.TargetData target : listenTargets.values()) {
            sendListen(target);
        }
        fillWritePipeline();
    }

    /** Sends the queued local writes that are not yet in flight over the write stream. */
    public void fillWritePipeline() {
        if (!canUseNetwork || syncEngine == null) {
            return;
        }
        app.sync.MutationQueue mutations = syncEngine.localStore.mutationQueue;
        int last = writePipeline.isEmpty() ? -1 : writePipeline.get(writePipeline.size() - 1).batchId;
        for (mutation.MutationGroup next = mutations.nextBatchAfter(last); next != null; next = mutations.nextBatchAfter(next.batchId)) {
            mutation.MutationGroup batch = next;
            writePipeline.add(batch);
            writeStream.state = StreamState.Open;
            // A response after the stream stopped is lost with it; the batch is sent again later.
            datastore.call("Commit", batch.mutations).addOnCompleteListener(queue.executor, result -> {
                if (writePipeline.remove(batch)) {
                    if (result.isSuccessful()) {
                        syncEngine.localStore.persistence.runTask("Set stream token",
                                new app.sync.DispatchRunnable(1, syncEngine.localStore, ((java.util.List) result.getResult()).get(1)));
                    }
                    syncEngine.handleWriteResult(batch, result);
                }
            });
        }
    }

    /** Watches the target: its documents come back as a remote event to the sync engine, again after each change. */
    public void listen(app.sync.TargetData target) {
        listenTargets.put(target.targetId, target);
        if (canUseNetwork) {
            sendListen(target);
        }
    }

    public void unlisten(int targetId) {
        listenTargets.remove(targetId);
        cancel(watchCalls.remove(targetId));
    }

    private void sendListen(app.sync.TargetData target) {
        watchStream.state = StreamState.Open;
        cancel(watchCalls.put(target.targetId, datastore.start("Listen", datastore.serializer.encodeQueryTarget(target.query.target), new rpc.CallListener() {
            /** An answer, sent on the thread of whichever client committed: it enters this client through its queue. */
            @Override
            public void onMessage(Object answer) {
                queue.executor.execute(() -> {
                    if (canUseNetwork && listenTargets.get(target.targetId) == target) {
                        onlineTracker.updateState(2);
                        syncEngine.applyRemoteEvent(target.targetId, (java.util.List<model.Document>) answer);
                    }
                });
            }
        })));
    }

    /** Ends a call of the watch stream now, or once it is sent. */
    private void cancel(tasks.PendingTask call) {
        if (call != null) {
            call.addOnSuccessListener(Runnable::run, made -> ((rpc.ClientCall) made).cancel());
        }
    }
}
