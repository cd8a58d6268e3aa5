package camera

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log

/**
 * Takes the camera's events on the looper it is made on: 1 an error text, 2 the camera closed,
 * 7 the frames counted in the last second (arg1), 10 the session info text, 13 the first frame.
 * [listener] gets each message after the sink has kept its state.
 */
open class CameraEventSink(looper: Looper, private val listener: ((Message) -> Unit)? = null) : Handler(looper) {

    @Volatile
    var cameraOpened = false
        private set

    @Volatile
    var framesPerSecond = 0
        private set

    var sessionInfo: String? = null
        private set

    var lastError: String? = null
        private set

    fun setCameraOpened(opened: Boolean) {
        cameraOpened = opened
    }

    /** Sets the opened flag on this sink's looper, after the messages already queued. */
    fun postFlag(opened: Boolean) {
        post { setCameraOpened(opened) }
    }

    override fun handleMessage(msg: Message) {
        when (msg.what) {
            1 -> {
                lastError = msg.obj as String?
                Log.e("CameraFenriro", "Camera error: $lastError")
            }
            2 -> cameraOpened = false
            7 -> framesPerSecond = msg.arg1
            10 -> sessionInfo = msg.obj as String?
        }
        listener?.invoke(msg)
    }
}
