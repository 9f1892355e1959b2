// Stand-in for the Cloud Storage SDK's object metadata (StorageMetadata), with its obfuscated field names.
package com.google.firebase.storage;

import java.util.HashMap;

/** Metadata of a stored object. Times are RFC 3339 strings as the storage service sends them. */
public class StorageMetadata {
    /** Full path, bucket, generation, metadata generation, md5 hash. */
    public String a, b, c, e, i;
    /** Creation and update times. */
    public String f, g;
    /** Size in bytes. */
    public long h;
    /** Content type, cache control, content disposition, content encoding, content language. */
    public final Value d = new Value(null), j = new Value(null), k = new Value(null), l = new Value(null), m = new Value(null);
    /** Custom metadata (a Map of String to String). */
    public final Value n = new Value(new HashMap<String, String>());

    /** A metadata value the caller may set; b holds it. */
    public static class Value {
        public Object b;

        public Value(Object value) {
            this.b = value;
        }
    }
}
