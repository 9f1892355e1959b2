package app.util;

import com.google.protobuf.f0_2;

/** Wire message: a count aggregation (no fields). */
public final class CountMessage extends f0_2 {
    private static final CountMessage DEFAULT = new CountMessage();

    public static CountMessage getDefaultInstance() {
        return DEFAULT;
    }
}
