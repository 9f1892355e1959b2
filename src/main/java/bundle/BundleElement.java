package bundle;

/** One element of a bundle: its metadata, a named query, a document's metadata or a document. */
public abstract class BundleElement implements java.io.Serializable {
}
