package app.util;

import java.util.List;
import java.util.Map;

import com.google.protobuf.d0_2;
import com.google.protobuf.f0_2;

/**
 * Wire message: one value. It holds one of a String, a Long (integer), a Double, a List of ProtoValue
 * (array) or a Map of String to ProtoValue (map); setting one replaces the other.
 */
public final class ProtoValue extends f0_2 {
    private static final ProtoValue DEFAULT = new ProtoValue();

    private Object value;

    public static ProtoValue getDefaultInstance() {
        return DEFAULT;
    }

    public static d0_2 newBuilder() {
        return new d0_2(DEFAULT);
    }

    public static void setStringValue(String value, ProtoValue message) {
        value.getClass();
        message.value = value;
    }

    public static void setIntegerValue(ProtoValue message, long value) {
        message.value = value;
    }

    public static void setDoubleValue(ProtoValue message, double value) {
        message.value = value;
    }

    public static void setArrayValue(ProtoValue message, List<ProtoValue> values) {
        message.value = List.copyOf(values);
    }

    public static void setMapValue(ProtoValue message, Map<String, ProtoValue> fields) {
        message.value = Map.copyOf(fields);
    }

    /** The value held, or null when none is set. */
    public Object getValue() {
        return value;
    }
}
