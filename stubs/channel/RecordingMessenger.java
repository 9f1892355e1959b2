// Stand-in for the Flutter engine's binary messenger: records each message sent to Dart; a caller answers as Dart.
package channel;

import java.util.ArrayList;
import java.util.List;

/** Keeps the messages sent to Dart in order; Dart's answer to one is given through its reply. */
public final class RecordingMessenger implements MessageChannel.Messenger {
    /** One message to Dart: its channel, the message, and where the answer goes. */
    public static final class Sent {
        public final String channel;
        public final Object message;
        public final MessageChannel.Reply reply;

        Sent(String channel, Object message, MessageChannel.Reply reply) {
            this.channel = channel;
            this.message = message;
            this.reply = reply;
        }
    }

    public final List<Sent> sent = new ArrayList<>();

    @Override
    public synchronized void send(String channel, Object message, MessageChannel.Reply reply) {
        sent.add(new Sent(channel, message, reply));
    }
}
