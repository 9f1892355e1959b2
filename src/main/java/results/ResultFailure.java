package results;

/** The failed outcome of a block run for its result: holds what it threw. */
public final class ResultFailure {
    public final Throwable exception;

    public ResultFailure(Throwable exception) {
        this.exception = exception;
    }
}
