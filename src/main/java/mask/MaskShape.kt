package mask

import android.graphics.Bitmap
import app.effects.model.BlurEffect
import app.graphics.BitmapFactory2
import com.fenriro.sdk.veui.domain.ObjectEffectCoordinatesParams

/** Draws a blur mask's shape into this bitmap, as BitmapFactory2.drawMask does. */
fun Bitmap.drawShape(coordinatesParams: ObjectEffectCoordinatesParams, shapeType: BlurEffect.ShapeType) =
    BitmapFactory2.drawMask(this, coordinatesParams, shapeType)
