// Stand-in for the Flutter engine's event sink of an event channel (a stream of events to Dart).
package channels;

public interface EventSinkWrapper {
    void success(Object event);

    void error(String code, String message, Object details);

    void endOfStream();
}
