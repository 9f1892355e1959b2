// Stand-in for the Flutter engine's event channel: a named stream to Dart with its handler.
package channels;

public class StreamChannel {
    public final String name;
    public StreamHandler handler;

    public StreamChannel(String name) {
        this.name = name;
    }

    /** Sets the handler; null removes it. */
    public void setHandler(StreamHandler handler) {
        this.handler = handler;
    }
}
