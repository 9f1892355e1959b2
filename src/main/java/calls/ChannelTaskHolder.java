package calls;

/** The task of the channel to the backend, opened on the worker queue. */
public final class ChannelTaskHolder {
    public final tasks.PendingTask channelTask;
    public final util.AsyncQueue workerQueue;

    public ChannelTaskHolder(model.DatabaseId databaseId, util.AsyncQueue workerQueue) {
        this.workerQueue = workerQueue;
        this.channelTask = workerQueue.enqueue(() -> new rpc.CallChannel(databaseId));
    }
}
