package local;

import channel.MessageChannel;

import handlers.ReplyCallback;

import java.util.List;

/**
 * Reads Dart's reply to a message for the callback: a list of one means success, a list of three
 * is an error (code, message, details), and anything else means that nothing listened.
 */
public final class ReplyHandler implements MessageChannel.Reply {
    public final ReplyCallback callback;
    public final String channelName;
    public final int kind;

    public ReplyHandler(ReplyCallback callback, String channelName, int kind) {
        this.callback = callback;
        this.channelName = channelName;
        this.kind = kind;
    }

    @Override
    public void reply(Object reply) {
        if (!(reply instanceof List)) {
            callback.accept(new IllegalStateException("Unable to establish connection on channel: '" + channelName + "'."));
            return;
        }
        List list = (List) reply;
        if (list.size() > 1) {
            callback.accept(new IllegalStateException(list.get(0) + ": " + list.get(1)));
            return;
        }
        callback.accept(null);
    }
}
