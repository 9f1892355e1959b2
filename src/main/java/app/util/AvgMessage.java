/*
 * Names the one field to average. setField rejects null through getClass, and getField answers the
 * shared FieldRefMessage default instance rather than null while no field is set.
 */
package app.util;

import com.google.protobuf.d0_2;
import com.google.protobuf.f0_2;

/** Wire message: the average of one field over the matching documents. */
public final class AvgMessage extends f0_2 {
    private static final AvgMessage DEFAULT = new AvgMessage();

    private FieldRefMessage field;

    public static d0_2 newBuilder() {
        return new d0_2(DEFAULT);
    }

    public static void setField(AvgMessage message, FieldRefMessage field) {
        field.getClass();
        message.field = field;
    }

    public FieldRefMessage getField() {
        return field != null ? field : FieldRefMessage.getDefaultInstance();
    }
}
