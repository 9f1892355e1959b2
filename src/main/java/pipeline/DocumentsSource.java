/*
 * Source stage named "documents" over the given paths; the array is stored as passed, without a
 * copy.
 */
package pipeline;

import model.DocumentPath;

/** Source: the given documents. */
public final class DocumentsSource extends Stage {
    public final DocumentPath[] documents;

    public DocumentsSource(DocumentPath[] documents, StageOptions options) {
        super("documents", options);
        this.documents = documents;
    }
}
