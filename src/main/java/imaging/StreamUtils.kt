package imaging

import android.graphics.Bitmap
import android.view.View
import app.util.renderToBitmap

/** Pictures taken of views. */
object StreamUtils {
    /** The view as drawn now, at its laid-out size. */
    fun captureBitmap(view: View): Bitmap = view.renderToBitmap()
}
