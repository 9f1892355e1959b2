// Stand-in for the Flutter engine's method channel (calls from the platform to Dart).
package channel;

/** Invokes Dart methods on one named channel through the engine's messenger. */
public final class MethodChannel {
    public final MessageChannel.Messenger messenger;
    public final String name;

    public MethodChannel(MessageChannel.Messenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    /** Sends the call; Dart's answer goes to callback, if one is given. */
    public void invokeMethod(String method, Object arguments, j5.ReplyCallback callback) {
        messenger.send(name, new k5.MethodCall(method, arguments), reply -> {
            if (callback != null) {
                callback.success(reply);
            }
        });
    }
}
