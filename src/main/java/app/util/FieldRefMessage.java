/*
 * Carries a single dotted field path. Its shared default instance is what AvgMessage and
 * SumMessage hand back when they hold no field. setFieldPath refuses null through getClass, so the
 * path is never null.
 */
package app.util;

import com.google.protobuf.d0_2;
import com.google.protobuf.f0_2;

/** Wire message: a reference to a document field by its dotted path. */
public final class FieldRefMessage extends f0_2 {
    private static final FieldRefMessage DEFAULT = new FieldRefMessage();

    private String fieldPath = "";

    public static FieldRefMessage getDefaultInstance() {
        return DEFAULT;
    }

    public static d0_2 newBuilder() {
        return new d0_2(DEFAULT);
    }

    public static void setFieldPath(FieldRefMessage message, String fieldPath) {
        fieldPath.getClass();
        message.fieldPath = fieldPath;
    }

    public String getFieldPath() {
        return fieldPath;
    }
}
