package app.firestore.core;

import java.util.Map;

/** One pipeline result row sent to the Dart side; times are epoch milliseconds. */
public final class PipelineResultMessage {
    public String path;
    public Long createTime;
    public Long updateTime;
    public Map<String, Object> data;
}
