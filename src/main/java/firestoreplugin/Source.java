package firestoreplugin;

/** Where a read message asks to read from. */
public enum Source {
    SERVER_AND_CACHE,
    SERVER,
    CACHE
}
