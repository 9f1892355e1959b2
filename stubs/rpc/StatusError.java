// Stand-in for the RPC runtime's status exception (io.grpc.StatusRuntimeException).
package rpc;

/** A call that the server ends with a status other than OK. */
public final class StatusError extends RuntimeException {
    public final CallStatus status;

    public StatusError(String code, String description) {
        super(description);
        this.status = new CallStatus(code, description);
    }
}
