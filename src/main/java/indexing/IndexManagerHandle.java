package indexing;

/** The persistent-cache index manager of one instance; {@link #owner} is the instance's client holder. */
public final class IndexManagerHandle {
    public Object owner;
}
