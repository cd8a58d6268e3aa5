package app.effects.model

import android.graphics.Bitmap
import com.fenriro.sdk.veui.domain.ObjectEffectCoordinatesParams

/**
 * An object effect shown as one bitmap, placed on the video by its coordinates.
 */
interface BitmapEffect {
    val bitmap: Bitmap
    val coordinates: ObjectEffectCoordinatesParams
}
