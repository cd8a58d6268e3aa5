// Stand-in for Flutter's plugin API (not served), under the name the app's code gives it: where the
// answer to a method channel's call goes; the handlers answer through the type they cast it to.
package app.util.io;

public interface MethodResult {
}
