package bundle;

/** A document of a bundle (data null when the metadata says it does not exist). */
public final class BundledDocument extends BundleElement {
    public final model.Document document;

    public BundledDocument(model.Document document) {
        this.document = document;
    }
}
