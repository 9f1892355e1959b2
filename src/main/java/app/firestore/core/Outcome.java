/*
 * Ties the success and failure outcomes to their integer numbers.
 */
package app.firestore.core;

public enum Outcome {
    SUCCESS(0),
    FAILURE(1);

    public final int number;

    Outcome(int i) {
        this.number = i;
    }
}
