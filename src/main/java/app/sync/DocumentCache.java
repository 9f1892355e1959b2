package app.sync;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/** The documents as the backend last sent them, by key. */
public final class DocumentCache {
    public final HashMap<model.DocumentKey, model.Document> documents;

    public DocumentCache(android.database.sqlite.SQLiteDatabase db) {
        documents = new SqlStore.StoredMap<>(db, "remote_documents");
    }

    public void add(model.Document document) {
        documents.put(document.key, document);
    }

    /** The cached document of each key; a key not cached maps to a missing document. */
    public Map<model.DocumentKey, model.Document> getAll(Set<model.DocumentKey> keys) {
        HashMap<model.DocumentKey, model.Document> result = new HashMap<>();
        for (model.DocumentKey key : keys) {
            model.Document document = documents.get(key);
            result.put(key, document != null ? document : new model.Document(key, null, 0, false));
        }
        return result;
    }
}
