// Stand-in for the Cloud Storage SDK's object metadata (StorageMetadata).
package com.google.firebase.storage;

import java.util.HashMap;

/** Metadata of a stored object. Times are RFC 3339 strings as the storage service sends them. */
public class StorageMetadata {
    public String path, bucket, generation, metadataGeneration, md5Hash;
    public String creationTime, updatedTime;
    /** Size in bytes. */
    public long size;
    public final Value contentType = new Value(null), cacheControl = new Value(null), contentDisposition = new Value(null), contentEncoding = new Value(null), contentLanguage = new Value(null);
    /** Custom metadata (a Map of String to String). */
    public final Value customMetadata = new Value(new HashMap<String, String>());

    /** A metadata value the caller may set. */
    public static class Value {
        public Object value;

        public Value(Object value) {
            this.value = value;
        }
    }
}
