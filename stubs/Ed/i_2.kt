// Stand-in for Flutter's stream handler (EventChannel.StreamHandler, not served), under the name the app's
// merged code gives it: F starts the stream into the sink it is given, onCancel stops it.
package Ed

interface i_2 {
    fun F(events: g_2)

    fun onCancel()
}
