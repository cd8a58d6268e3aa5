// Stand-in for Flutter's plugin API (not served), under the name the app's code gives it: the engine's
// messenger that the plugins' channels are set up on. No engine runs here, so it carries no members.
package app.util.io;

public interface BinaryMessenger {
}
