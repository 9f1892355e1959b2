/*
 * Keeps the locally known targets by id and the document keys still referenced, and tracks the
 * highest sequence number of any target added.
 */
package persistence;

import java.util.HashMap;
import java.util.HashSet;

/** The targets known locally and the documents they reference. */
public class TargetCache {
    public final HashMap<Integer, app.sync.TargetData> targets = new HashMap<>();
    /** Keys some target or write still references. */
    public final HashSet<model.DocumentKey> references = new HashSet<>();
    public long highestSequenceNumber;

    public long getHighestSequenceNumber() {
        return highestSequenceNumber;
    }

    public void addTarget(app.sync.TargetData targetData) {
        // A target with an id already present replaces the earlier one.
        targets.put(targetData.targetId, targetData);
        // The highest only rises, and removeTarget leaves it unchanged; e.g. adding 5 then 3 keeps
        // 5.
        highestSequenceNumber = Math.max(highestSequenceNumber, targetData.sequenceNumber);
    }

    public void removeReference(model.DocumentKey key) {
        references.remove(key);
    }

    public void removeTarget(app.sync.TargetData targetData) {
        targets.remove(targetData.targetId);
    }
}
