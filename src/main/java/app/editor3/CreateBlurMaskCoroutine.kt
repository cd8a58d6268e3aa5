package app.editor3

import android.graphics.Bitmap
import android.util.Log
import app.editor.session.SerializableBlurEffect
import app.editor.session.SessionFileEditor
import app.editor5.ImageLoader
import app.effects.model.EffectTypes
import app.graphics.BitmapFactory2
import app.util4.Logger2
import app.utils.LogConfig
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.fenriro.sdk.veui.domain.effects.a_2
import com.fenriro.sdk.veui.domain.effects.b_2

/**
 * Returns null only when loading fails and the effect type has no drawable shape.
 */
internal fun EditorViewModel.createBlurMask(blurEffectParams: SerializableBlurEffect): Bitmap? {
    return try {
        val sessionEditor = sessionHelper as SessionFileEditor
        val blurMask = (sessionEditor.imageLoader as ImageLoader).loadBitmap(true, blurEffectParams.bitmapUri)
        // The copy keeps only the alpha channel, in a mutable bitmap.
        blurMask.copy(Bitmap.Config.ALPHA_8, true)
    } catch (error: Exception) {
        Log.w("EditorViewModel", "Cannot get blur mask", error)
        if (LogConfig.externalLogger != null) {
            Logger2.log("EditorViewModel", "Cannot get blur mask")
        }
        val shape: ObjectEffect.BlurEffect.ShapeType = if (EffectTypes.isFirstEffectType(blurEffectParams.type)) {
            a_2.a
        } else if (EffectTypes.isSecondEffectType(blurEffectParams.type)) {
            b_2.a
        } else return null
        // The fallback mask is sized to the current output size.
        BitmapFactory2.createBlurMask(
            getOutputSize().width,
            getOutputSize().height,
            blurEffectParams.coordinatesParams,
            shape,
        )
    }
}
