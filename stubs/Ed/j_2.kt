// Stand-in for Flutter's event channel (EventChannel, not served), under the name the app's merged code
// gives it: a named stream channel on the engine's messenger; [b] is its name and [c] the codec of its
// listen/cancel calls and of the events. No engine runs here, so nothing listens unless the app's code
// hands the calls in.
package Ed

import app.util.io.BinaryMessenger

class j_2(
    @JvmField val messenger: BinaryMessenger?,
    @JvmField val b: String,
    @JvmField val c: x_2 = x_2.a,
)
