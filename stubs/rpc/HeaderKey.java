// Stand-in for the RPC runtime's header key (Metadata.Key).
package rpc;

/** A header name, compared in lower case. */
public final class HeaderKey {
    public final String name;
    public final ValueMarshaller marshaller;

    public HeaderKey(String name, ValueMarshaller marshaller) {
        this.name = name.toLowerCase(java.util.Locale.ROOT);
        this.marshaller = marshaller;
    }
}
