package app.editor5

import android.graphics.drawable.Drawable
import app.camera.ui.ViewActionHandler
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable

class DrawableCallbackTarget(private val callback: ViewActionHandler) : L7.f_2<Any> {
    /** The target of the camera screen's view action [kind] on [receiver] and [argument] (kind 6: a sticker's view). */
    constructor(kind: Int, receiver: Any, argument: Any) : this(ViewActionHandler(kind, receiver, argument))

    override fun e(resource: Any) {
        val drawable = resource as Drawable
        // Drawables of any other type are dropped without a callback.
        if (drawable is GifDrawable) {
            callback.invoke(drawable)
        }
    }

    /**
     * Load failures are ignored.
     */
    override fun i(error: GlideException?) {}
}
