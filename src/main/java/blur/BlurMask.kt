package blur

import android.graphics.Bitmap
import android.graphics.Color
import app.effects.model.BlurEffect
import app.graphics.BlurShapes
import com.fenriro.sdk.veui.domain.ObjectEffectCoordinatesParams

/** Redraws the blur's [mask] for its new placement: cleared, then [shape] drawn at [params]. */
fun updateBlurMask(mask: Bitmap, params: ObjectEffectCoordinatesParams, shape: BlurEffect.ShapeType) {
    mask.eraseColor(Color.TRANSPARENT)
    BlurShapes.drawMask(mask, params, shape)
}
