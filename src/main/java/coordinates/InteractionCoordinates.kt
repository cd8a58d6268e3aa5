package coordinates

import android.util.Size
import com.fenriro.sdk.veui.domain.ObjectEffectCoordinatesParams

/**
 * The coordinates of an interaction card captured at [x], [y] on a preview of [previewSize],
 * [width] × [height] being its picture's size: in the preview's pixels, moved back inside the
 * preview where the card sticks out, at scale 1 and not turned.
 */
fun getTransformedInteractionEffectWithViewSizeCompensation(x: Float, y: Float, width: Int, height: Int, previewSize: Size) =
    ObjectEffectCoordinatesParams(
        x.coerceIn(0f, maxOf(0f, (previewSize.width - width).toFloat())),
        y.coerceIn(0f, maxOf(0f, (previewSize.height - height).toFloat())),
        width.toFloat(),
        height.toFloat(),
        ObjectEffectCoordinatesParams.SCALE_FACTOR_DEFAULT,
        ObjectEffectCoordinatesParams.ROTATION_DEFAULT,
    )
