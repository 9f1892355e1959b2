package app.sync;

/** The state of one listened query: its target id and target. */
public final class QueryListenState {
    public int targetId;
    public TargetData targetData;
}
