/*
 * Turns plain Java values into ProtoValue messages. Every encoder ends in build, which creates a
 * fresh message and lets a setter fill it. encodeValue recurses through lists and maps, so nested
 * structures become nested messages.
 */
package model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import com.google.protobuf.d0_2;

import app.util.ProtoValue;

/** Builds value messages. */
public final class ValueUtils {
    private ValueUtils() {
    }

    public static ProtoValue encodeString(String value) {
        return build(message -> ProtoValue.setStringValue(value, message));
    }

    public static ProtoValue encodeInt(int value) {
        return build(message -> ProtoValue.setIntegerValue(message, value));
    }

    public static ProtoValue encodeDouble(double value) {
        return build(message -> ProtoValue.setDoubleValue(message, value));
    }

    /** A vector: the map {__type__: "__vector__", value: [the doubles]}. */
    public static ProtoValue encodeVector(double[] vector) {
        // Each element becomes its own double message before they are all wrapped in one array
        // message.
        List<ProtoValue> values = new ArrayList<>(vector.length);
        for (double element : vector) {
            values.add(encodeDouble(element));
        }
        ProtoValue array = build(message -> ProtoValue.setArrayValue(message, values));
        // For {1.0, 2.5} this yields a map with two entries: "__type__" holding the string
        // "__vector__", and "value" holding an array of two doubles.
        return build(message -> ProtoValue.setMapValue(message, Map.of("__type__", encodeString("__vector__"), "value", array)));
    }

    /** A plain value (null, Boolean, String, integer, Double, List or Map) as a value message. */
    public static ProtoValue encodeValue(Object value) {
        // An already-built message is returned unchanged, so inputs that mix messages with plain
        // values can be passed in.
        if (value instanceof ProtoValue message) {
            return message;
        }
        if (value instanceof List<?> list) {
            List<ProtoValue> values = new ArrayList<>();
            for (Object element : list) {
                values.add(encodeValue(element));
            }
            return build(message -> ProtoValue.setArrayValue(message, values));
        }
        if (value instanceof Map<?, ?> map) {
            Map<String, ProtoValue> fields = new LinkedHashMap<>();
            // Keys are cast to String, so a map with any other key type fails with a
            // ClassCastException.
            map.forEach((key, field) -> fields.put((String) key, encodeValue(field)));
            return build(message -> ProtoValue.setMapValue(message, fields));
        }
        if (value instanceof String text) {
            return encodeString(text);
        }
        if (value instanceof Boolean flag) {
            return build(message -> ProtoValue.setBooleanValue(message, flag));
        }
        // Checked before Number so that a Double keeps its fraction. Other numbers go through
        // longValue, so Integer 7 and Long 7 both become the integer 7.
        if (value instanceof Double number) {
            return encodeDouble(number);
        }
        if (value instanceof Number number) {
            return build(message -> ProtoValue.setIntegerValue(message, number.longValue()));
        }
        // null and any unlisted type give the default message rather than an exception.
        return ProtoValue.getDefaultInstance();
    }

    /** The value message that the setter makes. */
    public static ProtoValue build(Consumer<ProtoValue> setter) {
        d0_2 builder = ProtoValue.newBuilder();
        builder.d();
        setter.accept((ProtoValue) builder.i);
        return (ProtoValue) builder.b();
    }
}
