package blur

import android.graphics.Bitmap
import app.effects.model.BlurEffect
import com.fenriro.sdk.veui.domain.ObjectEffectCoordinatesParams

/** Draws a blur's mask for its placement before the V2 manager builds the blur's overlay. */
object BlurHelper {
    fun apply(mask: Bitmap, params: ObjectEffectCoordinatesParams, shape: BlurEffect.ShapeType) =
        updateBlurMask(mask, params, shape)
}
