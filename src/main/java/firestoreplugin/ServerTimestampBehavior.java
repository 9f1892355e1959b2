package firestoreplugin;

/** How a pending server timestamp is given: as null, as the local estimate, or as the previous value. */
public enum ServerTimestampBehavior {
    NONE,
    ESTIMATE,
    PREVIOUS
}
