package com.fenriro.sdk.cameraui.ui.widget

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.LinearLayout
import androidx.core.view.children
import androidx.core.view.doOnLayout
import androidx.core.view.updateLayoutParams
import cameraoverlay.CameraOverlayStyleables
import app.camera.ui2.TimeLineMode
import app.camera.ui2.TimelineSegmentView
import com.fenriro.sdk.cameraui.R
import inflation.getInflater

/**
 * Represents component from several segments, that visually represents progress of video recording.
 * Component split into 2 parts:
 *  - child segments, that represented by [TimelineSegmentView]
 *  - parent container, that managed child segments and draw them in regard of [TimeLineMode]
 */
@SuppressLint("ViewConstructor")
internal class TimeLineRecorderView(context: Context, attrs: AttributeSet?) : LinearLayout(
    context,
    attrs,
    0
) {
    /**
     * This is set only inside the doOnLayout block of setTimeLineMode. msPerPixel and createEntry
     * throw until that block has run.
     */
    lateinit var timeLineMode: TimeLineMode
        internal set

    private val clipPath = Path()

    private var scaleFactor = 1.0

    val minEntryWidth: Int
    private val cornerRadius: Int
    private val entryCornerRadius: Int
    private val entryColor: Int
    private val activeColor: Int

    private val separatorColor: Int
    var entryWidth: Int = 0

    /**
     * Despite the name, this is pixels per millisecond. For example, 600 px over 15000 ms gives
     * 0.04.
     */
    val msPerPixel: Double
        get() = measuredWidth.toDouble() / timeLineMode.durationMs

    /**
     * Advance last segment animation to mark current progress
     * @param position animation play time to advance to
     */
    fun advanceLastEntryAnimation(position: Long) {
        val animator = lastEntry?.animator ?: return
        // Play time only moves forward, so a smaller position is ignored.
        if (animator.currentPlayTime < position) {
            animator.currentPlayTime = position
        }
    }

    /**
     * Separators do not count as entries.
     */
    fun hasEntries(): Boolean = children.any { it is TimelineSegmentView }

    fun setLastEntryActive() {
        lastEntry?.setColor(activeColor)
    }

    fun resetLastEntryColor() {
        lastEntry?.setColor(entryColor)
    }

    fun addSeparator() {
        val separator = context.getInflater().inflate(R.layout.separator, this, false)
        val separatorParams = LayoutParams(entryWidth, LayoutParams.MATCH_PARENT).apply {
            gravity = Gravity.CENTER
        }
        separator.layoutParams = separatorParams
        lastEntry?.apply {
            layoutParams = (layoutParams as LinearLayout.LayoutParams).apply {
                // The last segment shrinks by the separator width, so the total width stays the
                // same.
                width -= entryWidth
            }
        }
        separator.setBackgroundColor(separatorColor)
        addView(separator)
    }

    fun setTimeLineMode(newMode: TimeLineMode) {
        // measuredWidth is valid only once the view is laid out
        doOnLayout {
            // Existing segments are rescaled only when a previous mode was set.
            if (::timeLineMode.isInitialized && childCount > 0) {
                rescaleEntries(this)
            }
            this.timeLineMode = newMode
            // This gives pixels per second: 0.04 × 1000 = 40. If minEntryWidth is larger, the
            // separator takes half of that, 20 px.
            val measuredEntryWidth = this.msPerPixel * 1000
            this.entryWidth = if (minEntryWidth > measuredEntryWidth) {
                measuredEntryWidth.toInt() / 2
            } else {
                minEntryWidth
            }
        }
    }

    /**
     * Create a new segment configured with the current scale, color and corner radius.
     * Once added to the view tree it is returned by [lastEntry] until another segment is added
     */
    fun createEntry(): TimelineSegmentView = TimelineSegmentView(context).apply {
        // A new segment starts at zero width and grows as progress is set.
        layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT)
        // The value is captured at creation, so a later mode change does not update existing
        // segments.
        msPerPixel = this@TimeLineRecorderView.msPerPixel
        setColor(this@TimeLineRecorderView.entryColor)
        this.cornerRadius = this@TimeLineRecorderView.entryCornerRadius
    }

    /**
     * Update progress of current active segment.
     * See [createEntry]
     */
    fun setRecordingProgress(progressMs: Long) {
        lastEntry?.setRecordingProgress(progressMs)
    }

    /**
     * Remove the last two child views from view tree (or all of them if there are fewer)
     * and give the separator width back to the segment that is last afterwards
     */
    fun removeLastEntry() {
        // The last two children are removed whatever their type. Reversing the list makes take(2)
        // pick the tail.
        val children = this.children.toList().asReversed()
        if (children.size >= 2) {
            children.take(2).forEach(::removeView)
        } else {
            removeAllViews()
        }
        lastEntry?.apply {
            layoutParams = (layoutParams as LinearLayout.LayoutParams).apply {
                // The separator width is given back to the segment that is now last, reversing
                // addSeparator.
                width += entryWidth
            }
        }
    }

    /**
     * Last segment in the view tree
     */
    private val lastEntry: TimelineSegmentView?
        get() = children.filter { view ->
            view is TimelineSegmentView
        }.lastOrNull() as? TimelineSegmentView

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The path is rebuilt on every size change so the rounded corners match the current
        // bounds.
        clipPath.reset()
        clipPath.addRoundRect(
            RectF(0f, 0f, width.toFloat(), height.toFloat()),
            cornerRadius.toFloat(),
            cornerRadius.toFloat(),
            Path.Direction.CW
        )
    }

    override fun draw(canvas: Canvas) {
        // Clipping happens before super.draw, so the background and the children are both clipped.
        canvas.clipPath(clipPath)
        super.draw(canvas)
    }

    init {
        orientation = HORIZONTAL

        val typedArray =
            context.obtainStyledAttributes(attrs, CameraOverlayStyleables.timelineStyleables)
        val backgroundTimeLineColor = typedArray.getColor(0, 0)
        separatorColor = typedArray.getColor(4, Color.BLACK)
        entryColor = typedArray.getColor(6, 0)
        activeColor = typedArray.getColor(3, 0)
        minEntryWidth = typedArray.getDimensionPixelSize(5, 0)
        entryCornerRadius = typedArray.getDimensionPixelSize(2, 0)
        cornerRadius = typedArray.getDimensionPixelSize(1, 0)
        setBackgroundColor(backgroundTimeLineColor)
        clipToOutline = true
        typedArray.recycle()
    }

    companion object {
        @JvmStatic
        fun rescaleEntries(view: TimeLineRecorderView) {
            val totalWidth = view.children
                .filterIsInstance<TimelineSegmentView>()
                .sumOf { it.measuredWidth }
            // Integer halving happens before the multiply. Example: width 600, previous factor
            // 1.0, segments totalling 450 give 450 / 300 = 1.5.
            view.scaleFactor = totalWidth / (view.measuredWidth / 2 * view.scaleFactor)
            val scaleFactor = view.scaleFactor
            view.children.filterIsInstance<TimelineSegmentView>().forEach { entry ->
                ValueAnimator.ofInt(0, (entry.measuredWidth * scaleFactor).toInt()).apply {
                    duration = 200
                    interpolator = LinearInterpolator()
                    addUpdateListener { animation ->
                        entry.updateLayoutParams { width = animation.animatedValue as Int }
                    }
                    entry.animator = this
                }.start()
            }
        }

        @JvmStatic
        fun sumDurationMs(timeLineView: TimeLineRecorderView): Long {
            // Only segment durations are summed, and no segments gives 0.
            return timeLineView.children
                .filterIsInstance<TimelineSegmentView>()
                .sumOf { it.durationMs }
        }
    }
}
