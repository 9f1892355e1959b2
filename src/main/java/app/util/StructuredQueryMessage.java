package app.util;

import com.google.protobuf.d0_2;
import com.google.protobuf.f0_2;

/**
 * Wire message: a query as the backend runs it. The client and the in-process backend share the
 * core target (collection or group, filters, order, limits), so the message carries it as is.
 */
public final class StructuredQueryMessage extends f0_2 {
    private static final StructuredQueryMessage DEFAULT = new StructuredQueryMessage();

    private firestorecore.TargetSpec target;

    public static StructuredQueryMessage getDefaultInstance() {
        return DEFAULT;
    }

    public static d0_2 newBuilder() {
        return new d0_2(DEFAULT);
    }

    public static void setTarget(StructuredQueryMessage message, firestorecore.TargetSpec target) {
        target.getClass();
        message.target = target;
    }

    public firestorecore.TargetSpec getTarget() {
        return target;
    }
}
