// Stand-in for the RPC runtime's method descriptor builder (MethodDescriptor.Builder).
package app.sync;

/** Collects the parts of a {@link descriptors.CallDescriptor}. */
public final class DescriptorBuilder {
    public rpc.CallType methodType;
    public String fullMethodName;
    public boolean sampled;
    public protoutil.ProtoMarshaller requestMarshaller;
    public protoutil.ProtoMarshaller responseMarshaller;

    public descriptors.CallDescriptor build() {
        return new descriptors.CallDescriptor(this);
    }
}
