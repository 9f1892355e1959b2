package app.version;

import java.util.concurrent.ExecutionException;

/** Error replies of the plug-in's message API. */
public final class ErrorReplies {
    private ErrorReplies() {
    }

    /** Replies the error; a failed task's ExecutionException gives way to its cause. */
    public static void replyError(callbacks.ReplyCallback reply, Throwable e) {
        if (e instanceof ExecutionException && e.getCause() != null) {
            e = e.getCause();
        }
        reply.error(e);
    }
}
