/*
 * Records which document keys each target id references, creating a target's set on first use.
 */
package app.sync;

import java.util.HashMap;
import java.util.HashSet;

/** The documents each target references locally. */
public final class ReferenceSet {
    public final HashMap<Integer, HashSet<model.DocumentKey>> byTarget = new HashMap<>();

    public void addReference(model.DocumentKey key, int targetId) {
        byTarget.computeIfAbsent(targetId, id -> new HashSet<>()).add(key);
    }

    public Iterable<model.DocumentKey> referencesForTarget(int targetId) {
        // The iterable reads the set when iterated, so keys added later to a known target show up;
        // an unknown target's empty default is never stored.
        HashSet<model.DocumentKey> keys = byTarget.getOrDefault(targetId, new HashSet<>());
        return () -> new collections.IteratorWrapper(keys.iterator());
    }
}
