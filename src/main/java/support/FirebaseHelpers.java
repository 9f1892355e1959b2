package support;

import java.time.OffsetDateTime;

/** Small helpers for Firebase values. */
public final class FirebaseHelpers {
    private FirebaseHelpers() {
    }

    /** Epoch milliseconds of an RFC 3339 time; 0 when there is none. */
    public static long toMillis(String time) {
        if (time == null || time.isEmpty()) {
            return 0L;
        }
        return OffsetDateTime.parse(time).toInstant().toEpochMilli();
    }
}
