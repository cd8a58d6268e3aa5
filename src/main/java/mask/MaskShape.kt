package mask

import android.graphics.Bitmap
import app.effects.model.BlurEffect
import app.graphics.BlurShapes
import com.fenriro.sdk.veui.domain.ObjectEffectCoordinatesParams

/** Draws a blur mask's shape into this bitmap, as BlurShapes.drawMask does. */
fun Bitmap.drawShape(coordinatesParams: ObjectEffectCoordinatesParams, shapeType: BlurEffect.ShapeType) =
    BlurShapes.drawMask(this, coordinatesParams, shapeType)
