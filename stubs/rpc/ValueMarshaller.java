// Stand-in for the RPC runtime's header value marshaller (Metadata.AsciiMarshaller).
package rpc;

/** Turns a header value to and from its string form. */
public interface ValueMarshaller {
    String toAsciiString(Object value);
}
