// Stand-in for the RPC runtime's protobuf marshaller (ProtoLiteUtils.marshaller).
package protoutil;

/** Marshals one message type; in process the messages pass as they are, so it holds nothing. */
public final class ProtoMarshaller {
    public ProtoMarshaller(com.google.protobuf.f0_2 defaultInstance) {
    }
}
