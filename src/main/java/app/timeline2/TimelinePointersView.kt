package app.timeline2

import android.content.Context
import app.R
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.graphics.toRectF
import androidx.core.view.children
import androidx.core.view.doOnLayout
import app.tasks.DispatchingTouchListener
import app.track.VideoRecordRange
import app.util4.SdkLog
import app.utils.LogConfig
import com.google.android.gms.internal.auth.n_2
import kotlin.math.abs

/**
 * Horizontal row of left pointer, content view and right pointer. The pointers stay hidden until
 * the view is selected.
 */
class TimelinePointersView(
    val leftPointerDrawableResId: Int,
    val rightPointerDrawableResId: Int,
    val contentView: View,
    context: Context
) : LinearLayout(context, null, 0) {
    val leftPointer = ImageView(context).apply {
        // Runs during property initialisation, so contentView must already have layout params:
        // setPointerImage reads their height.
        setPointerImage(this, ThumbMode.LEFT_POINTER, false)
    }
    val rightPointer = ImageView(context).apply {
        setPointerImage(this, ThumbMode.RIGHT_POINTER, false)
    }
    private val pointerTouchListener = DispatchingTouchListener(6, this)

    private val pointerWidth: Int
        get() {
            // Child 0 is always leftPointer because init adds it first. This is 0 before the first
            // layout.
            return getChildAt(0).width
        }

    init {
        orientation = HORIZONTAL
        n_2.A(contentView, ThumbMode.EFFECT)

        addView(leftPointer)
        addView(contentView, contentView.layoutParams)
        addView(rightPointer)

        // Pointers are hidden by default
        setPointersVisibility(false)

        // Set touch listener on all children including pointer image views
        for (child in children) {
            // The listener goes on all three children, the content view included.
            child.setOnTouchListener(pointerTouchListener)
        }
    }

    private fun setPointersVisibility(isVisible: Boolean) {
        leftPointer.visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
        rightPointer.visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
    }

    /** Sets the activated state of the pointer that matches the current thumb mode. */
    fun setPointerActivated(isActivated: Boolean) {
        when (n_2.j(this)) {
            ThumbMode.LEFT_POINTER -> leftPointer.isActivated = isActivated
            ThumbMode.RIGHT_POINTER -> rightPointer.isActivated = isActivated
            else -> {
                val message = "Unhandled state - ${n_2.j(this)}"
                Log.w("TimelinePointersView", message, null)
                // SdkLog is used only when a LogConfig instance exists. The platform log always
                // gets the warning.
                if (LogConfig.instance != null) {
                    SdkLog.log("TimelinePointersView", message)
                }
            }
        }
    }

    /**
     * Update pointers bitmap drawables
     */
    fun updatePointers(video: VideoRecordRange) {
        // A pointer switches drawable once its side of the range is trimmed by more than 70 ms
        setPointerImage(leftPointer, ThumbMode.LEFT_POINTER, video.playFromMs > 70L)
        // abs makes the check symmetric. Example: durationMs 10000 with playToMs 9950 gives 50 and
        // keeps the default drawable; 9900 gives 100 and switches it.
        setPointerImage(
            rightPointer,
            ThumbMode.RIGHT_POINTER,
            abs(video.playToMs - video.durationMs) > 70L
        )
    }

    /**
     * Positions the view so that [x] refers to the content view, not to the left pointer.
     */
    override fun setX(x: Float) {
        // Shifts left by the pointer width so x marks the content view's left edge. getX adds it
        // back. Example: pointerWidth 40, setX(100) places the view at 60 and getX returns 100.
        super.setX(x - pointerWidth)

        // Repeat [setX] once the view is laid out, in case it is not laid out yet.
        doOnLayout {
            super.setX(x - pointerWidth)
        }
    }

    override fun getX(): Float {
        return super.getX() + pointerWidth
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        // Pointers become INVISIBLE rather than GONE, so the measured width does not change with
        // selection.
        setPointersVisibility(selected)
    }

    private val leftPointerHitRect = Rect()
    private val rightPointerHitRect = Rect()

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // Hit rects are cached in this view's coordinates, the same space as ev.x/ev.y in
        // dispatchTouchEvent. They stay empty until the first layout.
        leftPointer.getHitRect(leftPointerHitRect)
        rightPointer.getHitRect(rightPointerHitRect)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Skip event in case touched pointer is invisible
        return when {
            // Returning false leaves the touch unconsumed, so an invisible pointer, which still
            // takes space, does not swallow touches meant for views below.
            leftPointerHitRect.contains(ev.x.toInt(), ev.y.toInt()) && leftPointer.visibility != View.VISIBLE -> false
            rightPointerHitRect.contains(ev.x.toInt(), ev.y.toInt()) && rightPointer.visibility != View.VISIBLE -> false
            else -> super.dispatchTouchEvent(ev)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Ignore current width measure spec
        super.onMeasure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), heightMeasureSpec)
        val width = leftPointer.measuredWidth + rightPointer.measuredWidth + contentView.measuredWidth
        val height = contentView.measuredHeight
        setMeasuredDimension(width, height)
    }

    fun setPointerImage(view: ImageView, thumbMode: ThumbMode, isVisited: Boolean) {
        // Only LEFT_POINTER and RIGHT_POINTER are accepted; any other mode throws.
        val id = when (thumbMode) {
            ThumbMode.LEFT_POINTER -> if (isVisited) R.drawable.ve_ic_timeline_selected_audio_handle_left else leftPointerDrawableResId
            ThumbMode.RIGHT_POINTER -> if (isVisited) R.drawable.ve_ic_timeline_selected_audio_handle_right else rightPointerDrawableResId
            else -> throw IllegalArgumentException("Not supported type")
        }
        val drawable = requireNotNull(view.context.getDrawable(id))
        val height = contentView.layoutParams.height
        // The pointer slot is twice the drawable's intrinsic width, and its height matches the
        // content view's layout height.
        view.layoutParams = LayoutParams(drawable.intrinsicWidth * 2, height)
        val srcRect = Rect(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        val srcRectF = srcRect.toRectF()
        val dstRectF = RectF(0f, 0f, drawable.intrinsicWidth * 2f, height.toFloat())
        val scaleType = when (thumbMode) {
            // With aspect kept, END pins the left drawable to its slot's right edge and START pins
            // the right one to the left edge. Both therefore sit against the content view.
            ThumbMode.LEFT_POINTER -> Matrix.ScaleToFit.END
            ThumbMode.RIGHT_POINTER -> Matrix.ScaleToFit.START
            else -> throw IllegalArgumentException("Not supported type")
        }
        view.scaleType = ImageView.ScaleType.MATRIX
        view.imageMatrix = Matrix().apply {
            setRectToRect(srcRectF, dstRectF, scaleType)
        }
        view.setImageDrawable(drawable)
        n_2.A(view, thumbMode)
    }

    /** The plain view's setX: places the view at [x] itself, without taking off the pointer. */
    private fun setXFromSuper(x: Float) = super.setX(x)

    companion object {
        /** The pointer's width, which [setX] takes off and [getX] adds back. */
        @JvmStatic
        fun readPointerWidth(view: TimelinePointersView): Float = view.pointerWidth.toFloat()

        /** Places [view] at [x] itself, as the plain view's setX does. */
        @JvmStatic
        fun setXFromSuper(view: TimelinePointersView, x: Float) = view.setXFromSuper(x)
    }
}
