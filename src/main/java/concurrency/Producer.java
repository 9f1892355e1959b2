package concurrency;

/** Produces one value; the body of a local-store transaction. */
public interface Producer {
    Object get();
}
