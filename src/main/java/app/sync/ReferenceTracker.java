package app.sync;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** The overlays: each locally written document as the pending batches leave it, with the last batch's id. */
public final class ReferenceTracker {
    public final HashMap<model.DocumentKey, Map.Entry<Integer, model.Document>> overlays = new HashMap<>();

    public void removeBatchReferences(int batchId) {
        Iterator<Map.Entry<Integer, model.Document>> it = overlays.values().iterator();
        while (it.hasNext()) {
            if (it.next().getKey() == batchId) {
                it.remove();
            }
        }
    }
}
