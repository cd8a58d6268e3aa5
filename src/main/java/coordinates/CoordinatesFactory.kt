package coordinates

import android.util.Size
import com.fenriro.sdk.veui.domain.ObjectEffectCoordinatesParams

/**
 * The first coordinates of a new object effect (sticker, text, mask), in the pixels of the video
 * it is placed on: its bitmap's size, centred on the video, not rotated.
 */
object CoordinatesFactory {

    fun create(width: Int, height: Int, containerSize: Size, scale: Float = ObjectEffectCoordinatesParams.SCALE_FACTOR_DEFAULT) =
        createCoordinatesParams(0f, 0f, width.toFloat(), height.toFloat(), containerSize, scale)

    fun createCoordinates(width: Int, height: Int, videoSize: Size, scale: Float) = create(width, height, videoSize, scale)

    /**
     * [offsetX] and [offsetY] move the effect's centre away from the video's centre; 0 and 0 centre
     * it. Example: a 200x100 bitmap on a 1080x1920 video has its top-left corner at (440, 910).
     */
    fun createCoordinatesParams(
        offsetX: Float,
        offsetY: Float,
        width: Float,
        height: Float,
        containerSize: Size,
        scale: Float,
    ) = ObjectEffectCoordinatesParams(
        (containerSize.width - width) / 2 + offsetX,
        (containerSize.height - height) / 2 + offsetY,
        width,
        height,
        scale,
        ObjectEffectCoordinatesParams.ROTATION_DEFAULT,
    )
}
