package pipeline;

/** How replace_with replaces a document. */
public enum ReplaceMode {
    DEFAULT
}
