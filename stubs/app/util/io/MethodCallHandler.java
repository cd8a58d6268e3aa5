// Stand-in for Flutter's plugin API (not served), under the name the app's code gives it: the handler
// of the calls that arrive over a method channel.
package app.util.io;

public interface MethodCallHandler {
    void onMethodCall(MethodCall call, MethodResult result);
}
