// Stand-in for the RPC runtime's call listener (ClientCall.Listener).
package rpc;

/** Told what the server sends on one call. */
public abstract class CallListener {
    public void onHeaders(Headers headers) {
    }

    public void onMessage(Object message) {
    }

    public void onClose(CallStatus status, Headers trailers) {
    }
}
