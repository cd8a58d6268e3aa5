package com.fenriro.sdk.veui.ui.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.PixelCopy
import android.view.SurfaceView
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.viewbinding.ViewBindings
import com.fenriro.sdk.veui.R
import app.databinding.OverlayRowBinding
import geometry.Viewport
import editor.overlay.PipetteCopyListener
import app.util4.SdkLog

/**
 * Pipette overlay that layers a magnifier bubble over a [SurfaceView].
 *
 * Gesture model:
 * - `ACTION_DOWN` — centres the magnifier at the tap point.
 * - `ACTION_MOVE` — drags the magnifier; colour sampling continues while the magnifier stays inside the viewport.
 * - `ACTION_UP` — hides the magnifier.
 *
 * Set `onColorSelected` to receive the sampled colour.
 */
class PipetteView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private val binding: OverlayRowBinding

    /** The SurfaceView this pipette captures colours from. */
    var surfaceView: SurfaceView? = null

    /** Screen viewport used to position the magnifier and clip it to the video area. */
    var screenViewport: Viewport? = null
        set(value) {
            field = value
            requestLayout()
        }

    /** Called with the sampled colour. */
    var onColorSelected: (Int) -> Unit = {}

    /** The pipette's views, for the pixel copy listener that paints the sampled colour. */
    internal val d: OverlayRowBinding get() = binding

    /** Called after the magnifier has been hidden. */
    var onPinDisappeared: () -> Unit = {}

    /** Whether the magnifier is currently visible. */
    private var visible = false

    private var pinX = 0
    private var pinY = 0

    // Drag state
    private var dragOffsetX = 0f
    private var dragOffsetY = 0f
    private var touchStartX = 0f
    private var touchStartY = 0f

    private val clipRect = Rect()
    /**
     * setPinShown(false) posts this with a 100 ms delay. It hides the whole overlay and then
     * notifies the listener.
     */
    private val pinHideTask = Runnable {
        visibility = View.GONE
        onPinDisappeared()
    }

    /** Main-thread handler that posts and cancels [pinHideTask]. */
    private val hideHandler = Handler(Looper.getMainLooper())

    /** Half the magnifier height minus half the height of its ring; added to the touch point when sampling. */
    private val extraPinOffset: Int
        get() = (binding.tertiaryView as View).height / 2 - binding.primaryView.measuredHeight / 2

    /**
     * Each required child is looked up by id, and a missing one throws NullPointerException. The
     * touch listener consumes every event.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.overlay_row, this)
        // Bind the inflated children, failing on the first one that is missing
        val primaryView = ViewBindings.findChildViewById<AppCompatImageView>(this, 2131361998)
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(2131361998))
        val secondaryView = ViewBindings.findChildViewById<AppCompatImageView>(this, 2131362569)
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(2131362569))
        val tertiaryView = ViewBindings.findChildViewById<LinearLayout>(this, 2131362709)
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(2131362709))
        binding = OverlayRowBinding(this, primaryView, secondaryView, tertiaryView)
        setOnTouchListener { _, event ->
            handleTouch(event)
            true
        }
    }

    /**
     * Samples a single colour value at ([x], [y]) inside the [surfaceView] frame buffer.
     * Does nothing when [surfaceView] is `null` or the coordinates are out of bounds.
     */
    fun captureColorAt(x: Int, y: Int) {
        // Negative coordinates are rejected before a bitmap is allocated. The upper bounds are
        // checked against the bitmap, which has the surface's size.
        if (x < 0 || y < 0) return
        val view = surfaceView ?: return

        val bitmap = Bitmap.createBitmap(
            view.width, view.height, Bitmap.Config.ARGB_8888
        )

        if (x >= bitmap.width || y >= bitmap.height) return

        // The copy completes asynchronously, and PipetteCopyListener receives the result on the
        // main thread. Each call allocates a full-size bitmap.
        PixelCopy.request(
            view,
            bitmap,
            PipetteCopyListener(bitmap, x, y, this),
            Handler(Looper.getMainLooper())
        )
    }

    /**
     * Controls overlay visibility.
     * When showing, the magnifier resets to the view centre.
     * When hiding, the overlay is hidden after a 100 ms delay.
     */
    fun setPinShown(isShown: Boolean) {
        SdkLog.log(TAG, "show = $isShown")
        visible = isShown
        if (isShown) {
            hideHandler.removeCallbacks(pinHideTask)
            visibility = View.VISIBLE
            // Layout params, alpha, scale and translation are reset so that a position from an
            // earlier drag does not carry over.
            (binding.tertiaryView as View).layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
            ).apply { gravity = Gravity.CENTER }
            (binding.tertiaryView as View).apply {
                alpha = 1f
                scaleX = 1f
                scaleY = 1f
                translationX = 0f
                translationY = 0f
                visibility = View.VISIBLE
            }
        } else if (visibility == VISIBLE) {
            hideHandler.postDelayed(pinHideTask, 100)
        }
    }

    private fun handleTouch(event: MotionEvent) {
        val pin = (binding.tertiaryView as View)

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                hideHandler.removeCallbacks(pinHideTask)
                if (!visible) return

                // Snap magnifier to tap point, then begin drag measurement
                val centerX = pin.width / 2f
                val centerY = pin.height / 2f
                // The pin is centred on the tap. Later moves are measured in raw screen
                // coordinates from touchStartX/Y and added to this starting offset.
                var targetX = event.x - centerX
                var targetY = event.y - centerY

                pin.x = targetX
                pin.y = targetY
                dragOffsetX = targetX
                dragOffsetY = targetY
                touchStartX = event.rawX
                touchStartY = event.rawY
            }
            MotionEvent.ACTION_MOVE -> {
                if (!visible) return

                // The reference point is the horizontal centre and the middle of primaryView at
                // the bottom of the pin, which is the point being sampled.
                val centerX = pin.measuredWidth / 2
                val centerY = pin.height - binding.primaryView.measuredHeight / 2

                var targetX = event.rawX - touchStartX + dragOffsetX
                var targetY = event.rawY - touchStartY + dragOffsetY

                val pinCenterX = centerX + targetX
                val pinCenterY = centerY + targetY

                // The check is half-open: left and top are inclusive, right and bottom are
                // exclusive. Each axis is tested separately, so the pin can slide along an edge.
                val isInBoundsX = pinCenterX.toInt() < clipRect.right && clipRect.left <= pinCenterX.toInt()
                val isInBoundsY = pinCenterY.toInt() < clipRect.bottom && clipRect.top <= pinCenterY.toInt()

                // Move only along the allowed axis while ignoring out-of-bounds positions
                if (isInBoundsX) {
                    pin.x = targetX
                    pinX = event.x.toInt()
                }

                if (isInBoundsY) {
                    pin.y = targetY
                    // pinX and pinY keep the last in-bounds value on each axis, so a blocked axis
                    // samples its previous coordinate.
                    pinY = event.y.toInt() + extraPinOffset
                }

                if (isInBoundsX || isInBoundsY) {
                    captureColorAt(pinX, pinY)
                }
            }
            MotionEvent.ACTION_UP -> setPinShown(false)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val primary = binding.primaryView
        // The stroke is 1 dp truncated to whole pixels, so a density of 1.5 gives 1 px.
        val strokeWidth = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 1f, resources.displayMetrics
        ).toInt()
        primary.background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(Color.TRANSPARENT)
            setStroke(strokeWidth, Color.WHITE)
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        val viewport = screenViewport ?: return
        // Setting clipBounds limits this overlay's drawing to the viewport. The same rect bounds
        // the pin during drags.
        clipRect.set(
            viewport.x,
            viewport.y,
            viewport.x + viewport.width,
            viewport.y + viewport.height
        )
        clipBounds = clipRect

        // Sample from the surface centre once the magnifier has been measured.
        val surface = surfaceView ?: return
        // The pin measures 0 × 0 before its first measurement, so no sample is taken then.
        val pinWidth = (binding.tertiaryView as View).measuredWidth
        val pinHeight = (binding.tertiaryView as View).measuredHeight
        if (pinWidth > 0 && pinHeight > 0) {
            // This matches the pin centred by setPinShown: the surface centre shifted down by
            // extraPinOffset.
            captureColorAt(surface.measuredWidth / 2, surface.measuredHeight / 2 + extraPinOffset)
        }
    }

    companion object {
        private const val TAG = "PipetteView"
    }
}
