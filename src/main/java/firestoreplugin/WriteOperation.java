package firestoreplugin;

import java.util.Map;

/** One write of a batch message. */
public final class WriteOperation {
    public app.firestore.core.OperationType type;
    public String path;
    public Map data;
    public SetOptionsData options;
}
