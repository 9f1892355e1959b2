/*
 * Holds a point in time as whole seconds plus a nanosecond part kept in the range 0 to
 * 999,999,999, and converts to and from java.util.Date at millisecond precision.
 */
package i3;

import java.util.Date;

/** A point in time as seconds and nanoseconds since the epoch. */
public final class TimeValue {
    public final long seconds;
    public final int nanoseconds;

    public TimeValue(long seconds, int nanoseconds) {
        // The seconds carry the sign, so even a time before the epoch has a nonnegative nanosecond
        // part.
        if (nanoseconds < 0 || nanoseconds >= 1_000_000_000) {
            throw new IllegalArgumentException("Timestamp nanoseconds out of range: " + nanoseconds);
        }
        this.seconds = seconds;
        this.nanoseconds = nanoseconds;
    }

    public TimeValue(Date date) {
        // floorDiv and floorMod keep that part nonnegative: -1500 ms gives seconds -2 and
        // 500,000,000 nanoseconds.
        this(Math.floorDiv(date.getTime(), 1000L), (int) Math.floorMod(date.getTime(), 1000L) * 1_000_000);
    }

    public Date toDate() {
        // Nanoseconds below one millisecond are truncated.
        return new Date(seconds * 1000L + nanoseconds / 1_000_000);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof TimeValue && ((TimeValue) other).seconds == seconds && ((TimeValue) other).nanoseconds == nanoseconds;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(seconds) * 31 + nanoseconds;
    }
}
