package firestoreapi;

/** The settings of one instance; the cache is in memory unless persistence is chosen. */
public final class Settings {
    /** Null when only persistenceEnabled was given. */
    public CacheSettings cacheSettings;
    public boolean persistenceEnabled;
}
