package com.fenriro.android.sdk.camera

import android.os.Handler
import android.os.Looper
import android.os.Message
import app.hardware.VideoResolution
import app.sdk.SdkManager

/**
 * The camera manager's own messages, on the main thread: 21 sets the recording resolution
 * (a VideoResolution, used from the next camera session on), 22 the duration already recorded
 * (high and low words of the ms), which the picture-in-picture video is moved to.
 */
class CameraThreadHandler(private val manager: SdkManager) : Handler(Looper.getMainLooper()) {
    override fun handleMessage(msg: Message) {
        when (msg.what) {
            21 -> manager.resolution = msg.obj as VideoResolution
            22 -> {
                manager.recordedDuration = msg.arg1.toLong() shl 32 or (msg.arg2.toLong() and 0xFFFFFFFFL)
                val render = manager.renderHandler ?: return
                // The render thread's seek (22) takes microseconds.
                val positionUs = manager.recordedDuration * 1000L
                render.sendMessage(render.obtainMessage(22, (positionUs shr 32).toInt(), positionUs.toInt()))
            }
        }
    }
}
