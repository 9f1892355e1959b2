package bundle;

/** The query of a named query: its target and limit type. */
public final class BundledQueryEntry implements java.io.Serializable {
    public final firestorecore.TargetSpec target;
    public final firestorecore.LimitType limitType;

    public BundledQueryEntry(firestorecore.TargetSpec target, firestorecore.LimitType limitType) {
        this.target = target;
        this.limitType = limitType;
    }
}
