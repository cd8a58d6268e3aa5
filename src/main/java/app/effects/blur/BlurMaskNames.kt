package app.effects.blur

import android.graphics.Bitmap
import app.effects.model.BlurEffect
import blur.updateBlurMask
import com.fenriro.sdk.veui.domain.ObjectEffectCoordinatesParams

/** Redraws this blur mask for its new placement (blur.updateBlurMask), as the V1 editor's move calls it. */
fun Bitmap.logUsage(params: ObjectEffectCoordinatesParams, shape: BlurEffect.ShapeType) =
    updateBlurMask(this, params, shape)
