// Stand-in for the RPC runtime's call status (io.grpc.Status).
package rpc;

/** How a call ended: a code name ("OK", "UNAVAILABLE", ...) and a description. */
public final class CallStatus {
    public static final CallStatus OK = new CallStatus("OK", null);

    public final String code;
    public final String description;

    public CallStatus(String code, String description) {
        this.code = code;
        this.description = description;
    }

    public boolean isOk() {
        return "OK".equals(code);
    }

    @Override
    public String toString() {
        return "Status{code=" + code + ", description=" + description + "}";
    }
}
