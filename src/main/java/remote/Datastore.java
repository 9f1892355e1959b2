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

    /** Sends one request to the backend method; the task gives its responses, or fails with the call's status. */
    public tasks.PendingTask call(String method, Object request) {
        tasks.TaskCompletion done = new tasks.TaskCompletion();
        start(method, request, new PipelineCallback(this, new callbacks.ResultCallback(done))).addOnFailureListener(workQueue.executor, done::setException);
        return done.task;
    }

    /** Makes a call of the backend method that tells the listener what the server sends, and sends the request; the task gives the call once sent. */
    public tasks.PendingTask start(String method, Object request, rpc.CallListener listener) {
        app.sync.DescriptorBuilder builder = descriptors.CallDescriptor.newBuilder();
        builder.methodType = rpc.CallType.UNARY;
        builder.fullMethodName = descriptors.CallDescriptor.fullName("google.firestore.v1.Firestore", method);
        calls.ChannelTaskHolder channel = callProvider.channelTasks;
        return channel.channelTask.continueWithTask(workQueue.executor, new app.sync.TaskCallable(6, channel, builder.build()))
                .continueWith(workQueue.executor, made -> {
                    rpc.ClientCall call = (rpc.ClientCall) made.getResult();
                    call.start(listener, new rpc.Headers());
                    call.sendMessage(request);
                    call.halfClose();
                    return call;
                });
    }
}
