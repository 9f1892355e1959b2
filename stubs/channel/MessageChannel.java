// Stand-in for the Flutter engine's basic message channel (messages to Dart with a reply).
package channel;

import messaging.Codec;

/** Sends messages to Dart on one named channel; the reply comes back through a MessageChannel.Reply. */
public final class MessageChannel {
    /** Where messages for Dart go; the engine's messenger. */
    public interface Messenger {
        void send(String channel, Object message, Reply reply);
    }

    /** Receives Dart's reply to one message (null when nothing listens on the channel). */
    public interface Reply {
        void reply(Object reply);
    }

    public final Messenger messenger;
    public final String name;
    public final Codec codec;
    public final Object taskQueue;

    public MessageChannel(Messenger messenger, String name, Codec codec, Object taskQueue) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
        this.taskQueue = taskQueue;
    }

    public void send(Object message, Reply reply) {
        messenger.send(name, message, reply);
    }
}
