// Stand-in for the RPC runtime's method descriptor (io.grpc.MethodDescriptor).
package descriptors;

/** An RPC method; in process only its full name is needed to reach the backend. */
public final class CallDescriptor {
    public final String fullMethodName;

    public CallDescriptor(app.sync.DescriptorBuilder builder) {
        this.fullMethodName = builder.fullMethodName;
    }

    public static app.sync.DescriptorBuilder newBuilder() {
        return new app.sync.DescriptorBuilder();
    }

    /** "service/method". */
    public static String fullName(String service, String method) {
        return service + "/" + method;
    }
}
