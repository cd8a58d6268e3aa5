/*
 * A FrameLayout that sizes itself to the largest child that is not a TextView, margins included,
 * and fits every TextView child exactly inside that box. addTimeLabel creates one bottom-aligned
 * label from the theme's timeline label style, and its text shrinks uniformly to fit.
 * getVideoTimelineView returns the TimelineVideoView child or throws if there is none.
 */
package app.timeline2

import app.R
import android.content.Context
import android.os.Build
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.children
import androidx.core.widget.AutoSizeableTextView
import app.dispatch2.resolveThemeResourceId

class TimelineLabelLayout(
    context: Context
) : FrameLayout(context, null, 0) {

    var timeLabelText: TextView? = null

    fun addTimeLabel() {
        // Only one label is ever created; any later call does nothing.
        if (timeLabelText != null) return
        timeLabelText = TextView(
            ContextThemeWrapper(
                context,
                this.context.resolveThemeResourceId(R.attr.timelineItemLabelStyle)
            )
        ).apply {
            gravity = Gravity.BOTTOM
            // The style's text size becomes the auto-size ceiling, so text can only shrink from
            // it. For example, 36 px lets sizes 1 to 36 px be tried in 1 px steps.
            val maxTextSize = textSize.toInt()
            // On API 27 and above, TextView has this method itself. Below that, auto-sizing
            // applies only if the instance implements AutoSizeableTextView; otherwise the text
            // keeps its fixed size.
            if (Build.VERSION.SDK_INT >= 27) {
                setAutoSizeTextTypeUniformWithConfiguration(1, maxTextSize, 1, TypedValue.COMPLEX_UNIT_PX)
            } else if (this is AutoSizeableTextView) {
                (this as AutoSizeableTextView)
                    .setAutoSizeTextTypeUniformWithConfiguration(1, maxTextSize, 1, TypedValue.COMPLEX_UNIT_PX)
            }
        }.also { addView(it, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)) }
    }

    fun getVideoTimelineView(): TimelineVideoView =
        requireNotNull(children.find { it is TimelineVideoView } as TimelineVideoView?) {
            "TimelineVideoView not found"
        }

    /**
     * For example, a single 200×50 child with 4 px side margins gives this layout a size of
     * 208×50.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var maxW = 0
        var maxH = 0

        children.filter { it.visibility != View.GONE }.forEach { child ->
            if (child is TextView) {
                // Labels, added last, take the other children's size from this pass, less padding and
                // margins. They never add to maxW or maxH.
                val maxWidth = (maxW - child.paddingStart - child.paddingEnd - ((child.layoutParams as? MarginLayoutParams)?.marginStart ?: 0))
                    .minus((child.layoutParams as? MarginLayoutParams)?.marginEnd ?: 0).coerceAtLeast(0)

                val widthSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.EXACTLY)
                val heightSpec = MeasureSpec.makeMeasureSpec(maxH, MeasureSpec.EXACTLY)
                child.measure(widthSpec, heightSpec)
            } else {
                // A used size of zero means each child is measured against the full parent spec on
                // its own, so children overlap as in a plain FrameLayout.
                measureChildWithMargins(
                    child,
                    widthMeasureSpec,
                    0,
                    heightMeasureSpec,
                    0
                )

                val layoutParams = child.layoutParams as LayoutParams
                val availableWidth = child.measuredWidth + layoutParams.leftMargin + layoutParams.rightMargin
                if (maxW < availableWidth) maxW = availableWidth
                val availableHeight = child.measuredHeight + layoutParams.topMargin + layoutParams.bottomMargin
                if (maxH < availableHeight) maxH = availableHeight
            }
        }

        // The size is set directly, without resolving it against the incoming specs and without
        // adding this layout's own padding.
        setMeasuredDimension(maxW, maxH)
    }
}
