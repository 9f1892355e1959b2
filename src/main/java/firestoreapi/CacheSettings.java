package firestoreapi;

/** Where the local cache lives. */
public interface CacheSettings {
}
