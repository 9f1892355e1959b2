package handlers;

/**
 * What is done with Dart's answer to a message, chosen by kind; kind 22 (tag discovered) needs
 * nothing done.
 */
public final class ReplyCallback {
    public final int kind;

    public ReplyCallback(int kind) {
        this.kind = kind;
    }

    /** Takes the outcome: null on success, else the error. */
    public void accept(Throwable error) {
    }
}
