package protos;

/** One ExecutePipeline response message. */
public final class PipelineResponse extends com.google.protobuf.f0_2 {
    private static final PipelineResponse DEFAULT_INSTANCE = new PipelineResponse();

    public static PipelineResponse getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
