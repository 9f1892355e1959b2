package remote;

/** Makes RPC calls on the channel to the backend, which is opened once. */
public final class CallProvider {
    public final calls.ChannelTaskHolder channelTasks;
    public final util.AsyncQueue asyncQueue;

    public CallProvider(model.DatabaseId databaseId, util.AsyncQueue asyncQueue) {
        this.asyncQueue = asyncQueue;
        this.channelTasks = new calls.ChannelTaskHolder(databaseId, asyncQueue);
    }
}
