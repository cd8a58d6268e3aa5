/*
 * Produces the alpha bitmap for a blur effect. It first loads the stored mask image from the
 * session and copies it into a mutable ALPHA_8 bitmap. On any exception it logs, then draws a
 * circle or square mask at the output size from the effect's coordinates. It returns null when the
 * effect type matches neither shape.
 */
package app.editor3

import android.graphics.Bitmap
import android.util.Log
import app.editor.session.SerializableBlurEffect
import app.editor.session.SessionFileEditor
import app.effects.media.ImageLoader
import app.effects.model.EffectTypes
import app.graphics.BlurShapes
import app.util4.SdkLog
import app.utils.LogConfig
import app.effects.model.BlurEffect

internal fun EditorViewModel.createBlurMask(blurEffectParams: SerializableBlurEffect): Bitmap? {
    return try {
        // A failed cast here throws ClassCastException, which the catch below handles by drawing
        // the mask.
        val sessionEditor = sessionHelper as SessionFileEditor
        val blurMask = (sessionEditor.imageLoader as ImageLoader).loadBitmap(true, blurEffectParams.bitmapUri)
        blurMask.copy(Bitmap.Config.ALPHA_8, true)
    } catch (error: Exception) {
        Log.w("EditorViewModel", "Cannot get blur mask", error)
        if (LogConfig.externalLogger != null) {
            SdkLog.log("EditorViewModel", "Cannot get blur mask")
        }
        // The first effect type gives a circle and the second a square; any other type returns
        // null without drawing.
        val shape: BlurEffect.ShapeType = if (EffectTypes.isFirstEffectType(blurEffectParams.type)) {
            BlurEffect.ShapeType.Circle
        } else if (EffectTypes.isSecondEffectType(blurEffectParams.type)) {
            BlurEffect.ShapeType.Square
        } else return null
        BlurShapes.createBlurMask(
            getOutputSize().width,
            getOutputSize().height,
            blurEffectParams.coordinatesParams,
            shape,
        )
    }
}
