package bundle;

import java.io.InputStream;

/** Reads a bundle's length-prefixed JSON elements from its stream, counting the bytes read. */
public final class BundleReader {
    public final InputStream input;
    /** The header, once read. */
    public BundleMetadata metadata;
    public long bytesRead;

    public BundleReader(InputStream input) {
        this.input = input;
    }

    /** The next element, or null at the end of the stream. */
    public BundleElement readElement() throws java.io.IOException {
        throw new UnsupportedOperationException("bundle element parsing");
    }

    public void fail(String message) {
        throw new IllegalArgumentException("Invalid bundle: " + message);
    }
}
