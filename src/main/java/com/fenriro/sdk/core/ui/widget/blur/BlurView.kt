package com.fenriro.sdk.core.ui.widget.blur

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import app.blur.BlurEngine
import app.blur.BlurPreDrawListener
import service.BlurEngineProvider

/**
 * Shows a blurred copy of what the window draws behind it, tinted with [x]. Before each frame
 * BlurPreDrawListener draws the decor view [S] into [N], downsampled by [w], and blurs it into [O]
 * through the engine [d]; onDraw stretches [O] over the view.
 */
class BlurView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    /** The blur engine, a new one from Koin for each view; null where none can be made. */
    @JvmField var d: BlurEngine? = null
    /** How much the copy is scaled down before it is blurred. */
    @JvmField var w: Float = 4f
    /** The overlay colour drawn over the blurred copy. */
    @JvmField var x: Int = 0x66000000
    /** The blur radius in pixels; 0 shows no blur. */
    @JvmField var y: Float = 10f * resources.displayMetrics.density
    /** The copy of the window to blur. */
    @JvmField var N: Bitmap? = null
    /** The blurred copy that is drawn. */
    @JvmField var O: Bitmap? = null
    /** The canvas over [N]. */
    @JvmField var P: Canvas? = null
    /** True while the decor view draws into [P], so that this view leaves itself out. */
    @JvmField var Q: Boolean = false
    /** True when the engine must be set up again for new bitmaps. */
    @JvmField var R: Boolean = false
    /** The decor view whose drawing is blurred. */
    @JvmField var S: View? = null

    private val preDrawListener = BlurPreDrawListener(this)
    private val srcRect = Rect()
    private val dstRect = Rect()

    /** Drops the bitmaps, so that nothing blurred is drawn until the next frame makes them again. */
    fun a() {
        N?.recycle()
        O?.recycle()
        N = null
        O = null
        P = null
        R = true
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (d == null) {
            d = runCatching { BlurEngineProvider(0).invoke() as BlurEngine }.getOrNull()
        }
        S = rootView
        S?.viewTreeObserver?.addOnPreDrawListener(preDrawListener)
    }

    override fun onDetachedFromWindow() {
        S?.viewTreeObserver?.removeOnPreDrawListener(preDrawListener)
        S = null
        a()
        super.onDetachedFromWindow()
    }

    override fun draw(canvas: Canvas) {
        if (!Q) super.draw(canvas)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        O?.let {
            srcRect.set(0, 0, it.width, it.height)
            dstRect.set(0, 0, width, height)
            canvas.drawBitmap(it, srcRect, dstRect, null)
        }
        canvas.drawColor(x)
    }
}
