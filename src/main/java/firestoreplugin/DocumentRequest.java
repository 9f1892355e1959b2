package firestoreplugin;

import java.util.Map;

/** A document message: its path, the data and set options, and how to read it. */
public final class DocumentRequest {
    public String path;
    public Map data;
    public SetOptionsData options;
    /** The read source. */
    public Source source;
    /** How server timestamps not yet known are given. */
    public ServerTimestampBehavior timestampBehavior;
}
