package pipeline;

/** Whether a sample is a count of documents or a percentage. */
public enum SampleMode {
    DOCUMENTS, PERCENT
}
