package remote;

import java.util.ArrayList;

/** Collects the responses of a call (ExecutePipeline, or any Datastore.call) and completes the callback when it closes. */
public final class PipelineCallback extends rpc.CallListener {
    public final Datastore datastore;
    public final callbacks.ResultCallback callback;
    public final ArrayList<Object> responses = new ArrayList<>();

    public PipelineCallback(Datastore datastore, callbacks.ResultCallback callback) {
        this.datastore = datastore;
        this.callback = callback;
    }

    @Override
    public void onMessage(Object message) {
        responses.add(message);
    }

    /** The responses on success, else a FirestoreError with the status's code. */
    @Override
    public void onClose(rpc.CallStatus status, rpc.Headers trailers) {
        if (status.isOk()) {
            callback.completion.setResult(responses);
        } else {
            callback.completion.setException(new firestoreapi.FirestoreError(status.description, firestoreapi.ErrorCode.valueOf(status.code)));
        }
    }
}
