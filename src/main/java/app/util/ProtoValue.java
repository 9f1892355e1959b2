package app.util;

import java.util.List;
import java.util.Map;

import com.google.protobuf.d0_2;
import com.google.protobuf.f0_2;

/**
 * Wire message: one value. It holds one of a String, a Long (integer), a Double, a Boolean, a List of
 * ProtoValue (array), a Map of String to ProtoValue (map), a field reference, a function call or a
 * sub-pipeline; setting one replaces the other. None set is the null value.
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

    public static void setBooleanValue(ProtoValue message, boolean value) {
        message.value = value;
    }

    public static void setFieldReferenceValue(ProtoValue message, String fieldPath) {
        message.value = new FieldReference(fieldPath);
    }

    public static void setFunctionValue(ProtoValue message, String name, List<ProtoValue> args) {
        message.value = new FunctionCall(name, List.copyOf(args));
    }

    public static void setPipelineValue(ProtoValue message, List<PipelineStage> stages) {
        message.value = new SubPipeline(List.copyOf(stages));
    }

    public record FieldReference(String fieldPath) {
    }

    public record FunctionCall(String name, List<ProtoValue> args) {
    }

    public record SubPipeline(List<PipelineStage> stages) {
    }

    /** The value held, or null when none is set. */
    public Object getValue() {
        return value;
    }
}
