package model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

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
}
