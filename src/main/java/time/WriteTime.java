package time;

import java.util.Date;

/** The local time of a write, kept in seconds and nanoseconds. */
public final class WriteTime implements java.io.Serializable {
    public final long seconds;
    public final int nanos;

    public WriteTime(Date date) {
        long millis = date.getTime();
        this.seconds = Math.floorDiv(millis, 1000L);
        this.nanos = (int) Math.floorMod(millis, 1000L) * 1000000;
    }
}
