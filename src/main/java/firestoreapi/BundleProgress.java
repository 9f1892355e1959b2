/*
 * Holds one snapshot of a bundle load's counts, bytes, error and state. It is never changed, so
 * BundleLoadTask builds a new one for each update.
 */
package firestoreapi;

/** How far a bundle load got. State: 1 error, 2 running, 3 success. */
public final class BundleProgress {
    public final int documentsLoaded;
    public final int totalDocuments;
    /**
     * Byte counts are long, while document counts are int.
     */
    public final long bytesLoaded;
    public final long totalBytes;
    public final Exception error;
    public final int state;

    public BundleProgress(int documentsLoaded, int totalDocuments, long bytesLoaded, long totalBytes, Exception error, int state) {
        this.documentsLoaded = documentsLoaded;
        this.totalDocuments = totalDocuments;
        this.bytesLoaded = bytesLoaded;
        this.totalBytes = totalBytes;
        this.error = error;
        this.state = state;
    }
}
