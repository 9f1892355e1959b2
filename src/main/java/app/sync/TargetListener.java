package app.sync;

/** Starts tracking a newly allocated target. */
public interface TargetListener {
    void listen(TargetData targetData);
}
