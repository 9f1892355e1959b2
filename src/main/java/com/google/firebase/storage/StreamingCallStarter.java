/*
 * Listens on the task that yields an RPC call. If that task failed, it reports the error to the
 * receiver; otherwise it starts the call, sends the one request and half-closes. For kind 0, an
 * inner listener turns the stream into a single result: the first message completes the
 * TaskCompletion, and a close with no message fails it.
 */
package com.google.firebase.storage;

import tasks.OnCompleteListener;
import tasks.PendingTask;

/**
 * Starts a server-streaming RPC once the task that creates its call completes, sending request
 * and handing the responses on: kind 0 completes a TaskCompletion with the first response
 * (RunAggregationQuery), kind 3 gives each response to a remote.PipelineCallback (ExecutePipeline).
 */
public final class StreamingCallStarter implements OnCompleteListener {
    public final remote.CallProvider callProvider;
    /** A tasks.TaskCompletion (kind 0) or a remote.PipelineCallback (kind 3). */
    public final Object receiver;
    public final Object request;
    public final int kind;

    public StreamingCallStarter(remote.CallProvider callProvider, tasks.TaskCompletion completion, app.util.AggregationRequest request) {
        this(callProvider, completion, request, 0);
    }

    public StreamingCallStarter(remote.CallProvider callProvider, Object receiver, Object request, int kind) {
        this.callProvider = callProvider;
        this.receiver = receiver;
        this.request = request;
        this.kind = kind;
    }

    @Override
    public void onComplete(PendingTask callTask) {
        // Kind 0 fails the completion with the task's exception. Any other kind gets an
        // UNAVAILABLE close with empty trailers, so the pipeline callback sees the failure as a
        // closed stream.
        if (!callTask.isSuccessful()) {
            if (kind == 0) {
                ((tasks.TaskCompletion) receiver).setException(callTask.getException());
                return;
            }
            ((remote.PipelineCallback) receiver).onClose(new rpc.CallStatus("UNAVAILABLE", String.valueOf(callTask.getException())), new rpc.Headers());
            return;
        }
        rpc.ClientCall call = (rpc.ClientCall) callTask.getResult();
        call.start(kind == 3 ? (remote.PipelineCallback) receiver : new rpc.CallListener() {
            @Override
            public void onMessage(Object message) {
                // Only the first message is kept; once the task is complete, later messages are
                // dropped.
                if (!((tasks.TaskCompletion) receiver).task.isComplete()) {
                    ((tasks.TaskCompletion) receiver).setResult(message);
                }
            }

            @Override
            public void onClose(rpc.CallStatus status, rpc.Headers trailers) {
                // A close after a result changes nothing. An OK close with no message becomes an
                // INTERNAL error; any other status maps to the ErrorCode of the same name.
                if (!((tasks.TaskCompletion) receiver).task.isComplete()) {
                    ((tasks.TaskCompletion) receiver).setException(status.isOk()
                            ? new firestoreapi.FirestoreError("Received onClose with status OK, but no message.", firestoreapi.ErrorCode.INTERNAL)
                            : new firestoreapi.FirestoreError(status.description, firestoreapi.ErrorCode.valueOf(status.code)));
                }
            }
        }, new rpc.Headers());
        // Exactly one request is sent, then the sending side is closed.
        call.sendMessage(request);
        call.halfClose();
    }
}
