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
        app.sync.DescriptorBuilder builder = descriptors.CallDescriptor.newBuilder();
        builder.methodType = rpc.CallType.UNARY;
        builder.fullMethodName = descriptors.CallDescriptor.fullName("google.firestore.v1.Firestore", method);
        tasks.TaskCompletion done = new tasks.TaskCompletion();
        calls.ChannelTaskHolder channel = callProvider.channelTasks;
        channel.channelTask.continueWithTask(workQueue.executor, new app.sync.TaskCallable(6, channel, builder.build()))
                .addOnCompleteListener(workQueue.executor, made -> {
                    if (!made.isSuccessful()) {
                        done.setException(made.getException());
                        return;
                    }
                    rpc.ClientCall call = (rpc.ClientCall) made.getResult();
                    call.start(new PipelineCallback(this, new callbacks.ResultCallback(done)), new rpc.Headers());
                    call.sendMessage(request);
                    call.halfClose();
                });
        return done.task;
    }
}
