/*
 * Checked exception that carries an ErrorCode, with or without an underlying cause.
 */
package firestoreapi;

/** A Firestore failure with its error code. */
public class FirestoreError extends Exception {
    public final ErrorCode code;

    public FirestoreError(String message, ErrorCode code) {
        super(message);
        this.code = code;
    }

    /**
     * Keeps the lower-level cause for stack traces, alongside the code.
     */
    public FirestoreError(String message, ErrorCode code, Throwable cause) {
        super(message, cause);
        this.code = code;
    }
}
