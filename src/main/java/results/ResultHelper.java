package results;

/** Reads an outcome that is either a value or a ResultFailure. */
public final class ResultHelper {
    private ResultHelper() {
    }

    public static Throwable exceptionOrNull(Object outcome) {
        return outcome instanceof ResultFailure ? ((ResultFailure) outcome).exception : null;
    }
}
