package editor.geometry

import android.util.Size
import coordinates.CoordinatesFactory

/**
 * The coordinates of a new sticker or text on the timeline editor's video: centred, at scale 1.
 * A text's bitmap is centred like a sticker's; its [textHeight] doesn't change the placement.
 */
@Suppress("UNUSED_PARAMETER")
fun createObjectEffectCoordinatesParams(width: Int, height: Int, videoSize: Size, textHeight: Float = 0f) =
    CoordinatesFactory.create(width, height, videoSize)
