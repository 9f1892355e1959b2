// Stand-in for the Flutter engine's method-channel result (the reply sent back to Dart).
package j5;

/** The reply to one method call; exactly one of the three is called. */
public interface ReplyCallback {
    void success(Object result);

    void error(String code, String message, Object details);

    void notImplemented();
}
