package camera

import android.graphics.Rect

/**
 * How the camera and the picture-in-picture video share the recorded frame (of width x height,
 * origin at the bottom left as GL draws): [cameraRect] and [pipRect] give where each goes, null
 * when it is not drawn. The list of the PiP settings holds these.
 */
abstract class PipLayout {
    abstract fun cameraRect(width: Int, height: Int): Rect?
    abstract fun pipRect(width: Int, height: Int): Rect?

    /** The layout the renderer is given for this entry. */
    open fun resolvePipLayout(): PipLayout = this

    companion object {
        /** The camera alone over the whole frame. */
        @JvmField
        val DEFAULT: PipLayout = FullScreenPipLayout(1)
    }
}
