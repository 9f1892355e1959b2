package app.util;

import com.google.protobuf.d0_2;

/** Builder operations of PipelineStage that are handed on as references. */
public final class StageBuilderSupport {
    private StageBuilderSupport() {
    }

    /** Puts one option into the stage that the builder is making. */
    public static d0_2 putOptions(d0_2 builder, String key, ProtoValue value) {
        builder.d();
        PipelineStage.putOptions((PipelineStage) builder.i, key, value);
        return builder;
    }
}
