// Stand-in for the RPC runtime's client call (io.grpc.ClientCall), carried in process to the backend stand-in.
package rpc;

import java.util.ArrayList;

/** One call: start it with a listener, send the requests, then half-close to let the server answer. */
public final class ClientCall {
    public final descriptors.CallDescriptor descriptor;
    private final backend.FirestoreBackend server;
    private final ArrayList<Object> requests = new ArrayList<>();
    private CallListener listener;

    ClientCall(descriptors.CallDescriptor descriptor, backend.FirestoreBackend server) {
        this.descriptor = descriptor;
        this.server = server;
    }

    public void start(CallListener listener, Headers headers) {
        this.listener = listener;
    }

    public void sendMessage(Object request) {
        requests.add(request);
    }

    /** No more requests: the server handles them and answers through the listener. */
    public void halfClose() {
        listener.onHeaders(new Headers());
        CallStatus status;
        try {
            for (Object request : requests) {
                for (Object response : server.handle(descriptor.fullMethodName, request, listener)) {
                    listener.onMessage(response);
                }
            }
            status = CallStatus.OK;
        } catch (StatusError e) {
            status = e.status;
        } catch (RuntimeException e) {
            status = new CallStatus("INTERNAL", e.getMessage());
        }
        // A listen call stays open until it is cancelled.
        if (!server.listens.containsKey(listener)) {
            listener.onClose(status, new Headers());
        }
    }

    /** Ends the call: a listen call is answered no more. */
    public void cancel() {
        server.listens.remove(listener);
    }
}
