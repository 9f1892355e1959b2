package pipeline;

/** The direction of an ordering. */
public enum Direction {
    ASCENDING, DESCENDING
}
