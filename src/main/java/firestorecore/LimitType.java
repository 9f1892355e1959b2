package firestorecore;

/** Whether a limit keeps the first or the last documents of the order. */
public enum LimitType {
    LIMIT_TO_FIRST,
    LIMIT_TO_LAST
}
