/*
 * Builds each document's local view by replaying the queued batches' mutations over its cached
 * copy. applyChanges stores the result as an overlay in the store's reference tracker, and also in
 * SQLite when the store has an overlay cache. getDocuments reads the cached documents and puts the
 * overlays on top. applyChanges must run after the mutation queue changes, or reads will not
 * reflect the change.
 */
package app.sync;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/** The documents with the pending local writes applied: the cached documents plus the overlays. */
public final class DocumentsView {
    public final DocumentCache remoteDocuments;
    private final LocalStore store;

    public DocumentsView(DocumentCache documents, LocalStore store) {
        this.remoteDocuments = documents;
        this.store = store;
    }

    /** Recomputes the overlays of these documents from the batches still queued. */
    public void applyChanges(Map<model.DocumentKey, model.Document> documents) {
        ReferenceTracker overlays = store.referenceTracker;
        for (model.Document document : documents.values()) {
            model.Document local = document;
            int lastBatchId = -1;
            // Batches are walked oldest first, so later writes land on top of earlier ones. For
            // example, if batches 3 and 5 both set this key, local ends as batch 5's result and
            // lastBatchId is 5.
            for (mutation.MutationGroup batch : store.mutationQueue.batches) {
                for (mutation.Mutation mutation : batch.mutations) {
                    if (mutation.key.equals(document.key)) {
                        local = mutation.applyToLocalView(local);
                        lastBatchId = batch.batchId;
                    }
                }
            }
            // -1 means no queued batch touches the key, so any old overlay is dropped.
            if (lastBatchId == -1) {
                overlays.overlays.remove(document.key);
            } else {
                overlays.overlays.put(document.key, new AbstractMap.SimpleEntry<>(lastBatchId, local));
            }
            // saveOverlay deletes the row itself when lastBatchId is -1, so SQLite follows both
            // the put and the remove above.
            if (store.overlayCache != null) {
                store.overlayCache.saveOverlay(local, lastBatchId);
            }
        }
    }

    /** The local view of each key; the overlays come from SQLite when the cache is persistent. */
    public Map<model.DocumentKey, model.Document> getDocuments(HashSet<model.DocumentKey> keys) {
        // Keys that are not cached come back as missing documents, so every key has an entry for
        // an overlay to apply to.
        Map<model.DocumentKey, model.Document> result = new HashMap<>(remoteDocuments.getAll(keys));
        Map<model.DocumentKey, OverlayCache.Entry> stored = store.overlayCache == null ? null : store.overlayCache.getOverlays(keys);
        for (model.DocumentKey key : keys) {
            Map.Entry<Integer, model.Document> overlay = store.referenceTracker.overlays.get(key);
            // With a persistent cache, the stored rows win over the in-memory overlays, and the
            // stored set or delete is applied to the cached document.
            if (stored != null) {
                if (stored.containsKey(key)) {
                    result.put(key, stored.get(key).mutation.applyToLocalView(result.get(key)));
                }
            } else if (overlay != null) {
                result.put(key, overlay.getValue());
            }
        }
        return result;
    }
}
