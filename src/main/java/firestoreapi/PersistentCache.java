package firestoreapi;

/** A local cache kept on disk. */
public final class PersistentCache implements CacheSettings {
}
