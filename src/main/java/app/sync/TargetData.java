package app.sync;

/** A target being tracked: its query, id, the sequence number it was last used at and why. */
public final class TargetData {
    public final targets.ListenQuery query;
    public final int targetId;
    public final long sequenceNumber;
    public final QueryPurpose purpose;

    public TargetData(targets.ListenQuery query, int targetId, long sequenceNumber, QueryPurpose purpose) {
        this.query = query;
        this.targetId = targetId;
        this.sequenceNumber = sequenceNumber;
        this.purpose = purpose;
    }
}
