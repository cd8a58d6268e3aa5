// Stand-in for the Flutter engine's Dart executor (DartExecutor; the engine isn't rebuilt), under the name
// the app's merged code gives it: the messenger that the engine's own channels are set up on. No Dart
// code runs here.
package n

import app.util.io.BinaryMessenger

class k : BinaryMessenger
