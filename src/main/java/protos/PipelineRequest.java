package protos;

/** The ExecutePipeline request message. */
public final class PipelineRequest extends com.google.protobuf.f0_2 {
    private static final PipelineRequest DEFAULT_INSTANCE = new PipelineRequest();

    public static PipelineRequest getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
