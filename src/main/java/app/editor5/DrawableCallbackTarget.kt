package app.editor5

import android.graphics.drawable.Drawable
import app.camera.ui.ViewActionHandler

class DrawableCallbackTarget(private val callback: ViewActionHandler) : L7.f_2 {
    override fun e(resource: Any) {
        val drawable = resource as Drawable
        // Drawables of any other type are dropped without a callback.
        if (drawable is G7.d_2) {
            callback.invoke(drawable)
        }
    }

    /**
     * Load failures are ignored.
     */
    override fun i(cause: v7.t_2) {}
}
