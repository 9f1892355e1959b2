// Stand-in for the RPC runtime's protobuf marshaller setup (ProtoLiteUtils).
package protoutil;

/** The extension registry that parsing uses. */
public final class Marshallers {
    public static final com.google.protobuf.ExtensionRegistryLite registry = com.google.protobuf.ExtensionRegistryLite.getEmptyRegistry();
}
