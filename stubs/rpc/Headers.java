// Stand-in for the RPC runtime's headers (io.grpc.Metadata).
package rpc;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/** The headers or trailers of a call: names as bytes, with string values. */
public final class Headers {
    public static final ValueMarshaller asciiMarshaller = String::valueOf;

    private final ArrayList<String> names = new ArrayList<>();
    private final ArrayList<String> values = new ArrayList<>();
    public int keyCount;

    public void put(HeaderKey key, Object value) {
        names.add(key.name);
        values.add(key.marshaller.toAsciiString(value));
        keyCount = names.size();
    }

    public byte[] keyBytes(int index) {
        return names.get(index).getBytes(StandardCharsets.US_ASCII);
    }

    /** The last value under the key, or null. */
    public Object get(HeaderKey key) {
        for (int i = names.size() - 1; i >= 0; i--) {
            if (names.get(i).equals(key.name)) {
                return values.get(i);
            }
        }
        return null;
    }
}
