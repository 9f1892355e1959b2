package coroutines;

/** The continuation of a suspend-style call. */
public interface ContinuationHandle {
}
