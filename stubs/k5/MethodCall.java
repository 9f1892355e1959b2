// Stand-in for the Flutter engine's method call (a method name and its arguments from Dart).
package k5;

import java.util.Map;

/** One call from Dart: the method name and its arguments, usually a Map. */
public final class MethodCall {
    public final String method;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    /** The argument under key, or null when absent or when the arguments are not a Map. */
    @SuppressWarnings("unchecked")
    public <T> T argument(String key) {
        return arguments instanceof Map ? (T) ((Map<?, ?>) arguments).get(key) : null;
    }
}
