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
        d0_2 builder = ProtoValue.newBuilder();
        builder.d();
        ProtoValue.setStringValue(value, (ProtoValue) builder.i);
        return (ProtoValue) builder.b();
    }

    public static ProtoValue encodeInt(int value) {
        d0_2 builder = ProtoValue.newBuilder();
        builder.d();
        ProtoValue.setIntegerValue((ProtoValue) builder.i, value);
        return (ProtoValue) builder.b();
    }

    public static ProtoValue encodeDouble(double value) {
        d0_2 builder = ProtoValue.newBuilder();
        builder.d();
        ProtoValue.setDoubleValue((ProtoValue) builder.i, value);
        return (ProtoValue) builder.b();
    }

    /** A vector: the map {__type__: "__vector__", value: [the doubles]}. */
    public static ProtoValue encodeVector(double[] vector) {
        List<ProtoValue> values = new ArrayList<>(vector.length);
        for (double element : vector) {
            values.add(encodeDouble(element));
        }
        d0_2 array = ProtoValue.newBuilder();
        array.d();
        ProtoValue.setArrayValue((ProtoValue) array.i, values);
        d0_2 builder = ProtoValue.newBuilder();
        builder.d();
        ProtoValue.setMapValue((ProtoValue) builder.i, Map.of("__type__", encodeString("__vector__"), "value", (ProtoValue) array.b()));
        return (ProtoValue) builder.b();
    }

    /** A plain value (null, Boolean, String, integer, Double, List or Map) as a value message. */
    public static ProtoValue encodeValue(Object value) {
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
            map.forEach((key, field) -> fields.put((String) key, encodeValue(field)));
            return build(message -> ProtoValue.setMapValue(message, fields));
        }
        if (value instanceof String text) {
            return encodeString(text);
        }
        if (value instanceof Boolean flag) {
            return build(message -> ProtoValue.setBooleanValue(message, flag));
        }
        if (value instanceof Double number) {
            return encodeDouble(number);
        }
        if (value instanceof Number number) {
            return build(message -> ProtoValue.setIntegerValue(message, number.longValue()));
        }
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
