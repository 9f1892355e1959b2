package model;

/** The version of a snapshot: the time the backend read it at. */
public final class SnapshotVersion implements Comparable<SnapshotVersion>, java.io.Serializable {
    public static final SnapshotVersion NONE = new SnapshotVersion(new Timestamp(0, 0));

    public final Timestamp timestamp;

    public SnapshotVersion(Timestamp timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public int compareTo(SnapshotVersion other) {
        return timestamp.compareTo(other.timestamp);
    }
}
