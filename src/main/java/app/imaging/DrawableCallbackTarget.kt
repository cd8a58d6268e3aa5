/*
 * Adapts two lambdas to the f_2<Drawable> callbacks. e hands the drawable to onResource, and i
 * calls onLoadCleared while ignoring the GlideException.
 */
package app.imaging

import android.graphics.drawable.Drawable
import L7.f_2
import com.bumptech.glide.load.engine.GlideException

class DrawableCallbackTarget : f_2<Drawable> {

    val onResource: (drawable: Drawable) -> Unit
    val onLoadCleared: () -> Unit
    
    /**
     * onLoadCleared comes first, so positional callers must pass the failure handler before the
     * resource handler.
     */
    constructor(
        onLoadCleared: () -> Unit,
        onResource: (drawable: Drawable) -> Unit,
    ) {
        this.onResource = onResource
        this.onLoadCleared = onLoadCleared
    }
    
    override fun e(resource: Drawable) {
        onResource.invoke(resource)
    }

    override fun i(error: GlideException?) {
        onLoadCleared.invoke()
    }
}
