package store;

/** How a server timestamp not yet known is given: as null, as the local estimate, or as the previous value. */
public enum SnapshotMode {
    NONE,
    ESTIMATE,
    PREVIOUS
}
