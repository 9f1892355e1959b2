package remote;

/** The client's side of the backend RPCs: the database it talks to and the call provider. */
public final class Datastore {
    public final model.DatabaseId databaseId;
    public final util.AsyncQueue workQueue;
    public final CallProvider callProvider;
    /** Encodes queries for the backend. */
    public final app.sync.ProtoEncoder serializer;

    public Datastore(model.DatabaseId databaseId, util.AsyncQueue workQueue) {
        this.databaseId = databaseId;
        this.workQueue = workQueue;
        this.callProvider = new CallProvider(databaseId, workQueue);
        this.serializer = new app.sync.ProtoEncoder(databaseId);
    }
}
