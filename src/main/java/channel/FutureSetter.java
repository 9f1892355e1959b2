package channel;

/** Completes a future from the task that computes it. */
public final class FutureSetter {
    public final Object future;

    public FutureSetter(futures.SettableFutureBase future) {
        this.future = future;
    }

    public boolean setException(Throwable t) {
        return ((futures.SettableFutureBase) future).setException(t);
    }
}
