// Stand-in for Flutter's event sink (EventChannel.EventSink, not served), under the name the app's merged
// code gives it: where a stream's events, its error and its end go.
package Ed

interface g_2 {
    fun success(event: Any?)

    fun error(code: String, message: String?, details: Any?)

    fun endOfStream()
}
