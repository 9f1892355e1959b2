package protos;

import java.util.List;
import java.util.Map;

/** One ExecutePipeline response message: result rows and when the pipeline was executed. */
public final class PipelineResponse extends com.google.protobuf.f0_2 {
    private static final PipelineResponse DEFAULT_INSTANCE = new PipelineResponse();

    private List<Result> results = List.of();
    private i3.TimeValue executionTime;

    /** One row: the path of the document it came from (or null), its fields and the document's times. */
    public record Result(String name, Map<String, Object> fields, i3.TimeValue createTime, i3.TimeValue updateTime) {
    }

    public static PipelineResponse getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static PipelineResponse of(List<Result> results, i3.TimeValue executionTime) {
        PipelineResponse message = new PipelineResponse();
        message.results = List.copyOf(results);
        message.executionTime = executionTime;
        return message;
    }

    public List<Result> getResults() {
        return results;
    }

    public i3.TimeValue getExecutionTime() {
        return executionTime;
    }
}
