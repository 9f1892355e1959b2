/*
 * Decodes one entry's bytes through the owning OverlayCache and stores the result in a shared map
 * under the entry's mutation key.
 */
package app.sync;

import java.util.Map;

public final class CacheStoreRunnable implements Runnable {
    public final OverlayCache owner;
    public final byte[] bytes;
    public final int largestBatchId;
    public final Map results;

    public CacheStoreRunnable(
        final OverlayCache overlayCache,
        final byte[] bytes,
        final int largestBatchId,
        final Map results
    ) {
        this.owner = overlayCache;
        this.bytes = bytes;
        this.largestBatchId = largestBatchId;
        this.results = results;
    }

    @Override
    public void run() {
        var parsed = this.owner.decodeEntry(this.largestBatchId, this.bytes);
        Map target = this.results;
        // Each put holds the lock of the map itself, so runs that share one map do not interleave
        // their writes. A duplicate key keeps whichever entry was stored last.
        synchronized (target) {
            target.put(parsed.mutation.key, parsed);
        }
    }
}
