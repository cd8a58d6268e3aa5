package oe

import android.view.MotionEvent

/** A preview drawn on a texture that reacts to a confirmed single tap at ([x], [y]) in its view. */
interface TexturePreview {
    fun handleTap(event: MotionEvent, x: Float, y: Float)
}
