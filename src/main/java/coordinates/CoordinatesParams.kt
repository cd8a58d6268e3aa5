package coordinates

import android.util.Size
import com.fenriro.sdk.veui.domain.ObjectEffectCoordinatesParams

/**
 * Coordinates of a [width] × [height] object centred on a video of [videoSize], at [scale] and
 * not turned.
 */
fun createCoordinatesParams(width: Int, height: Int, videoSize: Size, scale: Float): ObjectEffectCoordinatesParams =
    ObjectEffectCoordinatesParams(
        x = (videoSize.width - width) / 2f,
        y = (videoSize.height - height) / 2f,
        width = width.toFloat(),
        height = height.toFloat(),
        scale = scale,
        rotation = ObjectEffectCoordinatesParams.ROTATION_DEFAULT,
    )
