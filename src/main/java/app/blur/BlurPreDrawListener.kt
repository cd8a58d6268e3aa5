/*
 * Renders a blurred copy of what the decor view S draws behind a BlurView, just before each frame.
 * On each pre-draw it works out a downsampled bitmap size and blur radius, and when that size
 * changes it rebuilds the bitmaps N and O and the canvas P over N, then rebuilds the
 * RenderScriptBlurEngine's script and allocations. S is then drawn into N through P, blurred by
 * the engine into O, and the BlurView is invalidated when O is a new bitmap. The engine in d must
 * be a RenderScriptBlurEngine or the cast throws.
 */
package app.blur

import android.graphics.Bitmap
import android.graphics.Canvas
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.ScriptIntrinsicBlur
import android.view.ViewTreeObserver
import com.fenriro.sdk.core.ui.widget.blur.BlurView

public class BlurPreDrawListener(public val blurView: BlurView) : ViewTreeObserver.OnPreDrawListener {

    /**
     * Always returns true, so the frame is never cancelled; when S is null or the view is not
     * shown, nothing else happens.
     */
    override fun onPreDraw(): Boolean {
        val locations = IntArray(2)
        // Kept so that a later check can tell whether O was replaced during this call.
        val oldBmp = this.blurView.O
        val decor = this.blurView.S

        if (decor != null && this.blurView.isShown) {
            val radius = this.blurView.y
            // A zero radius skips all blurring; a() is called and the frame goes ahead.
            if (radius == 0F) {
                this.blurView.a()
                return true
            } else {
                var downsampleFactor = this.blurView.w;
                var radius2 = radius / downsampleFactor;
                // Cap the blur radius at 25 and downsample further instead
                if (radius2 > 25.0f) {
                    // Example: y = 200 and w = 4 give radius2 = 50, so the factor becomes 4 * 50 /
                    // 25 = 8 and radius2 becomes 25, keeping the same blur extent on a smaller
                    // bitmap.
                    downsampleFactor = downsampleFactor * radius2 / 25.0f;
                    radius2 = 25.0f;
                }

                // Sizes are truncated and held at 1 or more so createBitmap never gets a zero
                // dimension; with a factor of 8, a 1080 by 600 view gives 135 by 75.
                val width = Math.max(1, (this.blurView.getWidth() / downsampleFactor).toInt())
                val height = Math.max(1, (this.blurView.getHeight() / downsampleFactor).toInt())

                val mBitmapToBlur = this.blurView.N
                val mBlurredBitmap = this.blurView.O

                // Bitmaps are rebuilt when any of them is missing or O no longer matches the
                // computed size, for instance after a radius or layout change.
                if (mBitmapToBlur == null
                    || this.blurView.P == null
                    || mBlurredBitmap == null
                    || mBlurredBitmap.getWidth() != width
                    || mBlurredBitmap.getHeight() != height
                ) {
                    // Marks the engine for rebuild, since its allocations were made from the old
                    // N.
                    this.blurView.R = true
                    if (mBitmapToBlur != null) {
                        // Old bitmaps are recycled before being replaced, to free their pixel
                        // memory.
                        mBitmapToBlur.recycle();
                    }

                    if (mBlurredBitmap != null) {
                        mBlurredBitmap.recycle();
                    }

                    val newBitmapToBlur = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

                    this.blurView.N = newBitmapToBlur
                    this.blurView.P =
                        if (newBitmapToBlur != null) Canvas(newBitmapToBlur) else null

                    this.blurView.O = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                }

                // The engine is rebuilt only while R is set, and R is cleared afterwards.
                if (this.blurView.R) {
                    val bitmapToBlur = this.blurView.N ?: return true

                    val engine = this.blurView.d
                    if (engine != null) {
                        val renderScriptEngine = engine as RenderScriptBlurEngine
                        val renderScript = renderScriptEngine.renderScript;
                        // The previous script and allocations are destroyed before new ones take
                        // their place.
                        renderScriptEngine.blurScript?.destroy()
                        renderScriptEngine.inputAllocation?.destroy()
                        renderScriptEngine.outputAllocation?.destroy()
                        val blurScript =
                            ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
                        renderScriptEngine.blurScript = blurScript;
                        if (blurScript != null) {
                            blurScript.setRadius(radius2);
                        }

                        val inputAllocation = Allocation.createFromBitmap(
                            renderScript, bitmapToBlur, Allocation.MipmapControl.MIPMAP_NONE, 1
                        )
                        renderScriptEngine.inputAllocation = inputAllocation
                        // The output allocation takes the input's type, so it has the same size
                        // and format as N.
                        renderScriptEngine.outputAllocation = Allocation.createTyped(
                            renderScript,
                            if (inputAllocation != null) inputAllocation.type else null
                        );
                    }
                    this.blurView.R = false;
                }

                val rc = this.blurView.P
                if (rc != null) {
                    val inputBitmap = this.blurView.N
                    if (inputBitmap != null) {
                        val outputBitmap = this.blurView.O
                        if (outputBitmap != null) {
                            // True when O is still the same bitmap object as at the start of this
                            // call.
                            val rv = outputBitmap.equals(oldBmp)

                            val clipXY: Int
                            val clipYX: Int
                            decor.getLocationOnScreen(locations)
                            // After the second getLocationOnScreen, clipXY2 and clipYX2 hold the
                            // view's screen position minus the decor's, which is the view's offset
                            // inside the decor.
                            clipXY = -locations[0]
                            clipYX = -locations[1]
                            this.blurView.getLocationOnScreen(locations)
                            val clipXY2 = clipXY + locations[0]
                            val clipYX2 = clipYX + locations[1]

                            // Masking with 0xFFFFFF zeroes the alpha byte, so N is cleared to
                            // fully transparent before drawing.
                            inputBitmap.eraseColor(this.blurView.x and 0xFFFFFF)
                            val mID = rc.save()
                            // Q is true only while the decor is being drawn into N.
                            this.blurView.Q = true
                            // The scale maps view pixels to downsampled pixels, and the translate,
                            // given in view units, moves the decor region under the view to the
                            // bitmap's origin.
                            rc.scale(
                                inputBitmap.getWidth().toFloat() * 1.0f / this.blurView.getWidth(),
                                inputBitmap.getHeight().toFloat() * 1.0f / this.blurView.getHeight()
                            )
                            rc.translate(-clipXY2.toFloat(), -clipYX2.toFloat())

                            if (decor.background != null) {
                                decor.background.draw(rc)
                            }

                            decor.draw(rc)
                            this.blurView.Q = false
                            // Restores the canvas so that the next frame's scale and translate do
                            // not stack on this one.
                            rc.restoreToCount(mID)

                            val engine = this.blurView.d
                            if (engine != null) {
                                val renderScriptEngine = engine as RenderScriptBlurEngine
                                val inputAllocation = renderScriptEngine.inputAllocation;
                                // Blurring is skipped when either allocation is missing; otherwise
                                // N is copied in, the script runs, and the result is copied into
                                // O.
                                if (inputAllocation != null && renderScriptEngine.outputAllocation != null) {
                                    inputAllocation.copyFrom(inputBitmap);
                                    val blurScript = renderScriptEngine.blurScript
                                    if (blurScript != null) {
                                        blurScript.setInput(renderScriptEngine.inputAllocation);
                                    }
                                    val blurScript2 = renderScriptEngine.blurScript
                                    if (blurScript2 != null) {
                                        blurScript2.forEach(renderScriptEngine.outputAllocation);
                                    }

                                    val outputAllocation = renderScriptEngine.outputAllocation
                                    if (outputAllocation != null) {
                                        outputAllocation.copyTo(outputBitmap);
                                    }
                                }
                            }

                            // The view is invalidated here only when O is a new bitmap.
                            if (!rv) {
                                blurView.invalidate()
                            }
                        }
                    }
                }

                return true
            }
        } else {
            return true
        }
    }
}
