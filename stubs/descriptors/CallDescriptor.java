// Stand-in for the RPC runtime's method descriptor (io.grpc.MethodDescriptor).
package descriptors;

/** An RPC method: its type, full name and the marshallers of its request and response. */
public final class CallDescriptor {
    public final rpc.CallType methodType;
    public final String fullMethodName;
    public final boolean sampled;
    public final protoutil.ProtoMarshaller requestMarshaller;
    public final protoutil.ProtoMarshaller responseMarshaller;

    public CallDescriptor(app.sync.DescriptorBuilder builder) {
        this.methodType = builder.methodType;
        this.fullMethodName = builder.fullMethodName;
        this.sampled = builder.sampled;
        this.requestMarshaller = builder.requestMarshaller;
        this.responseMarshaller = builder.responseMarshaller;
    }

    public static app.sync.DescriptorBuilder newBuilder() {
        return new app.sync.DescriptorBuilder();
    }

    /** "service/method". */
    public static String fullName(String service, String method) {
        return service + "/" + method;
    }
}
