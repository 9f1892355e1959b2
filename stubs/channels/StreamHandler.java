// Stand-in for the Flutter engine's stream handler of an event channel.
package channels;

/** Told when Dart starts listening to an event channel, and when it stops. */
public interface StreamHandler {
    void onListen(Object arguments, EventSinkWrapper sink);

    void onCancel();
}
