package app.sync;

/** The state of one listened query: its target id and target. */
public final class QueryListenState {
    public int targetId;
    public TargetData targetData;
    public final java.util.ArrayList<firestorecore.AsyncEventListener> listeners = new java.util.ArrayList<>();
    /** Whether the backend has sent the target's documents. */
    public boolean current;
    /** The last snapshot handed to the listeners. */
    public firestorecore.ViewSnapshot snapshot;
}
