/*
 * Builds up a stage copy-on-write: addArgs and putOptions each copy the current list or map, add
 * one entry and store an unmodifiable view of the copy. A list or map already returned by a getter
 * therefore never sees later additions. Arguments keep their order of addition.
 */
package app.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.protobuf.d0_2;
import com.google.protobuf.f0_2;

/** Wire message: one pipeline stage, its name, arguments and options. */
public final class PipelineStage extends f0_2 {
    private static final PipelineStage DEFAULT = new PipelineStage();

    private String name = "";
    private List<ProtoValue> args = Collections.emptyList();
    private Map<String, ProtoValue> options = Collections.emptyMap();

    public static d0_2 newBuilder() {
        return new d0_2(DEFAULT);
    }

    public static void setName(PipelineStage message, String name) {
        name.getClass();
        message.name = name;
    }

    public static void addArgs(PipelineStage message, ProtoValue arg) {
        arg.getClass();
        List<ProtoValue> next = new ArrayList<>(message.args);
        next.add(arg);
        message.args = Collections.unmodifiableList(next);
    }

    public static void putOptions(PipelineStage message, String key, ProtoValue value) {
        value.getClass();
        // The LinkedHashMap keeps options in insertion order. Putting an existing key again
        // replaces its value but keeps its first place, e.g. a, b, then a again still iterates a,
        // b.
        Map<String, ProtoValue> next = new LinkedHashMap<>(message.options);
        next.put(key, value);
        message.options = Collections.unmodifiableMap(next);
    }

    public String getName() {
        return name;
    }

    public List<ProtoValue> getArgs() {
        return args;
    }

    public Map<String, ProtoValue> getOptions() {
        return options;
    }
}
