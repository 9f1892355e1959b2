package model;

/** A point in time: seconds since the epoch and nanoseconds within the second. */
public final class Timestamp implements Comparable<Timestamp>, java.io.Serializable {
    public final long seconds;
    public final int nanos;

    public Timestamp(long seconds, int nanos) {
        this.seconds = seconds;
        this.nanos = nanos;
    }

    @Override
    public int compareTo(Timestamp other) {
        return seconds != other.seconds ? Long.compare(seconds, other.seconds) : Integer.compare(nanos, other.nanos);
    }
}
