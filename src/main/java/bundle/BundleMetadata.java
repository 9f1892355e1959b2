/*
 * The header element of a bundle. BundleLoader passes its totalDocuments and totalBytes as the
 * totals of each progress report. The local store compares createTime with a saved bundle's to
 * tell whether this bundle is already loaded.
 */
package bundle;

/** The header of a bundle. */
public final class BundleMetadata extends BundleElement {
    public final String bundleId;
    public final int schemaVersion;
    public final model.SnapshotVersion createTime;
    public final int totalDocuments;
    public final long totalBytes;

    public BundleMetadata(String bundleId, int schemaVersion, model.SnapshotVersion createTime, int totalDocuments, long totalBytes) {
        this.bundleId = bundleId;
        this.schemaVersion = schemaVersion;
        this.createTime = createTime;
        this.totalDocuments = totalDocuments;
        this.totalBytes = totalBytes;
    }
}
