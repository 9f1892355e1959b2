package firestorecore;

import java.util.HashSet;

/** Hands the sync engine's snapshots to the query listeners and tells the in-sync observers. */
public final class EventManager {
    /** Observers told whenever all listeners are in sync. */
    public final HashSet observers = new HashSet();
}
