package firestoreapi;

import java.util.HashMap;

/** One row of a pipeline's result: the document it came from (if any), its times and its fields. */
public final class PipelineResult {
    /** Turns the row's wire fields into plain values for the Dart side. */
    public interface Converter {
        HashMap convert(Object fields);
    }

    public final DocumentRef reference;
    public final i3.TimeValue createTime;
    public final i3.TimeValue updateTime;
    public final Converter converter;
    public final Object fields;

    public PipelineResult(DocumentRef reference, i3.TimeValue createTime, i3.TimeValue updateTime, Converter converter, Object fields) {
        this.reference = reference;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.converter = converter;
        this.fields = fields;
    }
}
