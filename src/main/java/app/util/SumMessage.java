/*
 * Names the one field to sum. setField refuses null through getClass, and getField falls back to
 * FieldRefMessage's default instance, so callers never see null.
 */
package app.util;

import com.google.protobuf.d0_2;
import com.google.protobuf.f0_2;

/** Wire message: the sum of one field over the matching documents. */
public final class SumMessage extends f0_2 {
    private static final SumMessage DEFAULT = new SumMessage();

    private FieldRefMessage field;

    public static d0_2 newBuilder() {
        return new d0_2(DEFAULT);
    }

    public static void setField(SumMessage message, FieldRefMessage field) {
        field.getClass();
        message.field = field;
    }

    public FieldRefMessage getField() {
        return field != null ? field : FieldRefMessage.getDefaultInstance();
    }
}
