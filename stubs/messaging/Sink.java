// Stand-in for the Flutter engine's event sink (one event stream to Dart).
package messaging;

/** Sends one event to Dart; called on the main thread. */
public interface Sink {
    void emit(Object event);
}
