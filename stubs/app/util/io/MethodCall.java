// Stand-in for Flutter's plugin API (not served), under the name the app's code gives it: a call that
// came over a method channel, its method's name and its arguments (a map, or a single value).
package app.util.io;

import java.util.Map;

public final class MethodCall {
    public final String method;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    /** The argument under [key] of a map of arguments, or null when there is none. */
    @SuppressWarnings("unchecked")
    public <T> T argument(String key) {
        if (arguments instanceof Map) {
            return (T) ((Map<?, ?>) arguments).get(key);
        }
        return null;
    }
}
