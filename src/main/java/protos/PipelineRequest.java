/*
 * Holds the stages and execution options of one pipeline request. The of method copies both into
 * unmodifiable collections, so later changes to the caller's list or map do not reach the message.
 * List.copyOf and Map.copyOf throw on a null element, key or value, and the shared default
 * instance has an empty list and an empty map.
 */
package protos;

import java.util.List;
import java.util.Map;

import app.util.PipelineStage;
import app.util.ProtoValue;

/** The ExecutePipeline request message: the stages and the execution options. */
public final class PipelineRequest extends com.google.protobuf.f0_2 {
    private static final PipelineRequest DEFAULT_INSTANCE = new PipelineRequest();

    private List<PipelineStage> stages = List.of();
    private Map<String, ProtoValue> options = Map.of();

    public static PipelineRequest getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static PipelineRequest of(List<PipelineStage> stages, Map<String, ProtoValue> options) {
        PipelineRequest message = new PipelineRequest();
        message.stages = List.copyOf(stages);
        message.options = Map.copyOf(options);
        return message;
    }

    public List<PipelineStage> getStages() {
        return stages;
    }

    public Map<String, ProtoValue> getOptions() {
        return options;
    }
}
