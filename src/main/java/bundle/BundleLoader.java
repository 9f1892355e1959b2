package bundle;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/** Collects a bundle's named queries and documents, then writes them to the local store at once. */
public final class BundleLoader {
    private final app.sync.LocalStore localStore;
    private final BundleMetadata metadata;
    private final HashMap<String, NamedQueryEntry> queries = new HashMap<>();
    private final HashMap<model.DocumentKey, model.Document> documents = new HashMap<>();
    private long bytesLoaded;

    public BundleLoader(app.sync.LocalStore localStore, BundleMetadata metadata) {
        this.localStore = localStore;
        this.metadata = metadata;
    }

    /** Takes one element; the progress is given when a document was added, else null. */
    public firestoreapi.BundleProgress addElement(BundleElement element, long bytes) {
        bytesLoaded += bytes;
        if (element instanceof NamedQueryEntry) {
            queries.put(((NamedQueryEntry) element).name, (NamedQueryEntry) element);
            return null;
        }
        if (!(element instanceof BundledDocument)) {
            return null;
        }
        model.Document document = ((BundledDocument) element).document;
        documents.put(document.key, document);
        return new firestoreapi.BundleProgress(documents.size(), metadata.totalDocuments, bytesLoaded, metadata.totalBytes, null, 2);
    }

    /** Saves the documents and named queries; gives the local view of the documents changed. */
    public Map<model.DocumentKey, model.Document> applyChanges() {
        for (model.Document document : documents.values()) {
            localStore.remoteDocuments.add(document);
        }
        queries.forEach(localStore.namedQueries::put);
        HashSet<model.DocumentKey> keys = new HashSet<>(documents.keySet());
        localStore.documentsView.applyChanges(localStore.remoteDocuments.getAll(keys));
        return localStore.documentsView.getDocuments(keys);
    }
}
