package callbacks;

/** The reply to one plug-in message: a value (null for a void reply) or an error. */
public interface ReplyCallback {
    void success(Object result);

    void error(Throwable error);
}
