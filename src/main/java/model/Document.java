package model;

import java.util.Map;

/**
 * A document as known locally: its key, its fields (null when it does not exist), the version it
 * was read at, and whether local writes not yet acknowledged changed it.
 */
public final class Document implements java.io.Serializable {
    public final DocumentKey key;
    public final Map<String, Object> data;
    public final long version;
    public final boolean hasLocalMutations;

    public Document(DocumentKey key, Map<String, Object> data, long version, boolean hasLocalMutations) {
        this.key = key;
        this.data = data;
        this.version = version;
        this.hasLocalMutations = hasLocalMutations;
    }

    public boolean exists() {
        return data != null;
    }

    /** The same key, fields and local-write state; the version is left out. */
    @Override
    public boolean equals(Object other) {
        return other instanceof Document && ((Document) other).key.equals(key) && java.util.Objects.equals(((Document) other).data, data)
                && ((Document) other).hasLocalMutations == hasLocalMutations;
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }
}
