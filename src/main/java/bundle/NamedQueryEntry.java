package bundle;

/** A query saved under a name, with the time its results were read. */
public final class NamedQueryEntry extends BundleElement {
    public final String name;
    public final BundledQueryEntry bundledQuery;
    public final model.SnapshotVersion readTime;

    public NamedQueryEntry(String name, BundledQueryEntry bundledQuery, model.SnapshotVersion readTime) {
        this.name = name;
        this.bundledQuery = bundledQuery;
        this.readTime = readTime;
    }
}
