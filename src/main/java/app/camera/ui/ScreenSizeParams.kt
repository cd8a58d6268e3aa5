package app.camera.ui

import android.util.Size

/**
 * Screen size parameters: top offset and render size.
 */
internal data class ScreenSizeParams(
    val topOffset: Int,
    val renderSize: Size,
)
