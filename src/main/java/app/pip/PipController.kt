package app.pip

import android.content.Context
import app.source.PipSource

/** Makes the picture-in-picture video source that the camera draws beside its picture. */
class PipController(private val context: Context) {
    fun createSource(): PipSource = ExoPlayerPipSource(context)
}
