package geometry

import kotlin.math.roundToInt

/**
 * The video's rectangle on screen, in pixels: where the player draws the frame inside its view.
 * Overlays clip and place their content by it.
 */
class Viewport(
    @JvmField var x: Int = 0,
    @JvmField var y: Int = 0,
    @JvmField var width: Int = 0,
    @JvmField var height: Int = 0,
) {
    /** The framebuffer that holds the rectangle; 0 is the window's. */
    @JvmField
    var framebufferId: Int = 0

    companion object {
        /**
         * Fits a video of [videoWidth] x [videoHeight] to the view's height, centred across: a
         * video wider than the view has its sides cut.
         */
        @JvmStatic
        fun fitHeight(viewport: Viewport, viewWidth: Int, viewHeight: Int, videoWidth: Int, videoHeight: Int) {
            val width = (videoWidth.toFloat() * viewHeight / videoHeight).roundToInt()
            viewport.x = (viewWidth - width) / 2
            viewport.y = 0
            viewport.width = width
            viewport.height = viewHeight
        }
    }
}
