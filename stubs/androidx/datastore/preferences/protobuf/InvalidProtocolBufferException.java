// Stand-in for the preferences datastore's shaded protobuf runtime exception (InvalidProtocolBufferException).
package androidx.datastore.preferences.protobuf;

import java.io.IOException;

/** Thrown when bytes are not a valid protobuf message (or UTF-8 text). */
public class InvalidProtocolBufferException extends IOException {

    public InvalidProtocolBufferException(String message) {
        super(message);
    }
}
