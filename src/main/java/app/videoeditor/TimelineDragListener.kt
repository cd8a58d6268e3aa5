/*
 * Reacts to the start, moves and end of a drag on a timeline range view, using the V2 container
 * classes when mode is 0 and the older ones for any other value. A drag is expected to run start,
 * then moves, then end. onDragStart lifts the view and announces a VIDEO_DRAG. onDragMove
 * auto-scrolls near the viewport edges and resizes the range by each x step. onDragEnd turns the
 * final clip offset and width into a new play range and scrolls the outer container. The three
 * mutable fields carry drag state between these calls.
 */
package app.videoeditor

import android.os.SystemClock
import android.view.View
import android.widget.FrameLayout
import app.databinding.TimelineContainerV2Binding
import app.math.MathUtils
import app.timeline2.ThumbMode
import app.timeline2.TimelineActionType
import app.timeline2.TimelineDragCallback
import app.timeline2.TimelinePointersView
import com.fenriro.sdk.veui.ui.editor.v2.TimelineContainerV2View
import com.fenriro.sdk.veui.ui.editor.v2.TimelineVideoContainerV2View
import com.fenriro.sdk.veui.ui.widget.timeline.TimelineContainerView
import com.fenriro.sdk.veui.ui.widget.timeline.TimelineVideoContainerView
import com.google.android.gms.internal.auth.n_2

/**
 * container must be a TimelineVideoContainerV2View when mode is 0 and a TimelineVideoContainerView
 * otherwise; any other type fails with ClassCastException in every callback.
 */
class TimelineDragListener(
    val container: FrameLayout,
    val mode: Int
) : TimelineDragCallback {

    override fun onDragStart(view: View) {
        when(mode) {
            0 -> {
                val panel = container as TimelineVideoContainerV2View
                view.let {
                    // Elevation 10 draws the dragged view above its siblings; pointer views also
                    // get their pointers activated, which onDragEnd undoes.
                    it.elevation = 10f
                    if (it is TimelinePointersView) {
                        (it as TimelinePointersView).setPointerActivated(true)
                    }
                }
                // The nested casts require the action callback to be a TimeScaleListener whose
                // layout is the V2 outer container; the start is reported with a null second
                // argument.
                panel.actionCallback?.let {
                    ((it as TimeScaleListener).layout as TimelineContainerV2View).actionCallback
                        ?.onActionStart(TimelineActionType.VIDEO_DRAG, null)
                }
            }

            else -> {
                val panel = container as TimelineVideoContainerView
                view.let {
                    it.elevation = 10f
                    if (it is TimelinePointersView) {
                        (it as TimelinePointersView).setPointerActivated(true)
                    }
                }
                // Same as mode 0, but the older container's onActionStart takes only the action
                // type.
                panel.actionCallback?.let {
                    ((it as TimeScaleListener).layout as TimelineContainerView).actionCallback
                        ?.onActionStart(TimelineActionType.VIDEO_DRAG)
                }
            }
        }
    }

    override fun onDragMove(view: View, x: Float, y: Float) {
        when(mode) {
            0 -> {
                val timeline = container as TimelineVideoContainerV2View
                val handler = timeline.mainHandler
                // The first move of a drag sets the origin, so its resize step is zero.
                if (dragOriginX == -1.0f) {
                    dragOriginX = x
                }
                // Edge scrolling is reconsidered only once 30 ms have passed since the last scroll
                // it started; lastScrollTime starts at -1, so the first check passes.
                val time = SystemClock.elapsedRealtime()
                if (time - lastScrollTime >= 30) {
                    val viewportWidth = timeline.viewportWidth
                    // Each edge zone takes clampedRatio of the width. Example: width 1000 and
                    // ratio 0.1 give x < 100 for the left zone and x > 900 for the right one.
                    val firstScrollArea = viewportWidth * timeline.clampedRatio
                    val secondScrollArea = viewportWidth * (1f - timeline.clampedRatio)
                    val dragWidth = timeline.trimHandleWidth
                    val leftScroll = x < firstScrollArea
                    val rightScroll = x > secondScrollArea
                    // Inside an edge zone the offset grows by trimHandleWidth per tick unless the
                    // finger moved back more than 2 px against that direction; outside both zones
                    // it resets to 0. Example: width 20 over three right-edge ticks gives 20, 40,
                    // 60.
                    scrollOffset = if (rightScroll && x - dragOriginX >= -2f) {
                        scrollOffset + dragWidth
                    } else if (leftScroll && x - dragOriginX <= 2f) {
                        scrollOffset - dragWidth
                    } else {
                        0
                    }
                    // A scroll starts only when the offset differs from pendingCount. It runs from
                    // pendingCount by scrollOffset, and clearing fillEnabled holds back the resize
                    // below.
                    val distance = scrollOffset - timeline.pendingCount
                    if (distance != 0) {
                        val scroller = timeline.scroller
                        scroller.forceFinished(true)
                        scroller.startScroll(timeline.pendingCount, 0 , scrollOffset, 0)
                        timeline.fillEnabled = false
                        lastScrollTime = time
                    }
                }
                // With no scroll pending, the range view is resized by the rounded x step and the
                // origin advances, so each resize applies only the new movement.
                if (timeline.fillEnabled) {
                    TimelineVideoContainerV2View.resizeRangeView(timeline, view, MathUtils.roundToInt(x - dragOriginX))
                    dragOriginX = x
                    timeline.requestLayout()
                } else {
                    // Otherwise every pending callback and message on this handler is dropped
                    // before layoutRunnable is posted, leaving one queued. The origin is kept, so
                    // the next resize covers the movement made meanwhile.
                    handler.removeCallbacksAndMessages(null)
                    handler.post(timeline.layoutRunnable)
                }
            }

            else -> {
                // Mirrors mode 0 on the older container: fadeFactor sets the edge zones,
                // thumbMargin the step, lastScrollX the start point, scrollFinished gates the
                // resize and taskRunnable is the posted task.
                val timeline = container as TimelineVideoContainerView
                val handler = timeline.mainHandler
                if (dragOriginX == -1f) {
                    dragOriginX = x
                }

                val time = SystemClock.elapsedRealtime()
                val deltaTime = time - lastScrollTime

                if (deltaTime >= 30) {
                    val viewportWidth = timeline.viewportWidth
                    val leftThreshold = viewportWidth * timeline.fadeFactor
                    val rightThreshold = viewportWidth * (1f - timeline.fadeFactor)

                    val scrollAmount = timeline.thumbMargin
                    val isAtLeftEdge = x < leftThreshold
                    val isAtRightEdge = x > rightThreshold

                    scrollOffset = when {
                        isAtRightEdge && x - dragOriginX >= -2f -> scrollOffset + scrollAmount
                        isAtLeftEdge && x - dragOriginX <= 2f -> scrollOffset - scrollAmount
                        else -> 0
                    }

                    val scrollDelta = scrollOffset - timeline.lastScrollX
                    if (scrollDelta != 0) {
                        timeline.scroller.apply {
                            forceFinished(true)
                            startScroll(timeline.lastScrollX, 0, scrollOffset, 0)
                        }
                        timeline.scrollFinished = false
                        lastScrollTime = time
                    }
                }

                if (timeline.scrollFinished) {
                    TimelineVideoContainerView.resizeRange(timeline, view, MathUtils.roundToInt(x - dragOriginX))
                    dragOriginX = x
                    timeline.requestLayout()
                } else {
                    handler.removeCallbacksAndMessages(null)
                    handler.post(timeline.taskRunnable)
                }
            }
        }
    }

    override fun onDragEnd(view: View, x: Float) {
        when(mode) {
            0 -> {
                val timeline = container as TimelineVideoContainerV2View
                // Resetting the origin marks the drag as over, so the next drag's first move
                // starts from its own x.
                dragOriginX = -1f
                if (view is TimelinePointersView) {
                    (view as TimelinePointersView).setPointerActivated(false)
                }
                // A dragged view without a bound video range throws IllegalStateException.
                val rangeTag = TimelineVideoContainerV2View.getVideoRange(view) ?: throw IllegalStateException("Video range is null!")
                val timelineView = TimelineVideoContainerV2View.findTimelineView(view)
                // Offset and width are divided by pixelsPerUnit and rounded separately. Example:
                // offset 300, width 500 and pixelsPerUnit 0.5 give start 600 and end 1600.
                val start = MathUtils.roundToLong(timelineView.offset / timeline.pixelsPerUnit)
                val end = start + MathUtils.roundToLong(timelineView.getLayoutParams().width / timeline.pixelsPerUnit)
                // The copy keeps the range's other fields; pointer views are then re-aimed at the
                // new range.
                val newRangeTag = rangeTag.copy(playFromMs = start, playToMs = end)
                (view as? TimelinePointersView)?.let {
                    (view as TimelinePointersView).updatePointers(newRangeTag)
                }
                timeline.actionCallback?.let {
                    val callback = it as TimeScaleListener
                    val timelineContainer = callback.layout as TimelineContainerV2View
                    // A handle let go where it was grabbed (its clip's width still the bound range's) trims nothing.
                    if (timelineView.layoutParams.width != MathUtils.toPixels(timeline.pixelsPerUnit * rangeTag.playDurationMs))
                        timelineContainer.actionCallback?.onRangeChanged(newRangeTag)
                    // Total duration is read from the binding's video container through the
                    // listener's owner; the label refresh is posted, so it runs after this call
                    // returns.
                    val duration = (callback.owner as TimelineContainerV2Binding).videoContainer.getTotalDuration()
                    val scale = TimelineContainerV2View.j(timelineContainer)
                    val labels = timelineContainer.binding.timeLabelsContainer
                    labels.post(TimeLabelsUpdater(labels, duration, timelineContainer, scale))
                }
                // Reference x is the first entry's pointer view, or 0 when rangeViews is empty or
                // its first entry has no view.
                val startPointerX = timeline.rangeViews
                    .firstOrNull()?.second
                    ?.let { (it as TimelinePointersView).x } ?: 0f
                // LEFT measures from the reference to the handle's x plus the clip width, NONE
                // from the reference to the handle's x, both minus the current scroll; other
                // values give 0. Example for LEFT: x 400, width 200, reference 50, scroll 100 give
                // 450.
                val scrollDistance = when(n_2.j(view)) {
                    ThumbMode.LEFT -> {
                        MathUtils.roundToInt(view.x + TimelineVideoContainerV2View.findTimelineView(view).getLayoutParams().width - startPointerX - timeline.lastScrollX)
                    }

                    ThumbMode.NONE -> {
                        MathUtils.roundToInt(view.x - startPointerX - timeline.lastScrollX)
                    }

                    else -> 0
                }
                // This block runs even when scrollDistance is 0, since values other than LEFT and
                // NONE yield 0 rather than skipping it.
                timeline.actionCallback?.let {
                    val timelineContainer = (it as TimeScaleListener).layout as TimelineContainerV2View
                    timelineContainer.f0.apply {
                        forceFinished(true)
                        startScroll(timelineContainer.k0, 0, scrollDistance, 0)
                    }
                    timelineContainer.g0 = false
                    timelineContainer.invalidate()
                }
            }

            else -> {
                // Same steps on the older container using scale. Unlike mode 0, it reports the new
                // range even when the width is unchanged and updates neither pointers nor time
                // labels.
                val timeline = container as TimelineVideoContainerView
                dragOriginX = -1f
                if (view is TimelinePointersView) {
                    (view as TimelinePointersView).setPointerActivated(false)
                }
                val rangeTag = TimelineVideoContainerView.getRangeTag(view) ?: throw IllegalStateException("Video range is null!")
                val timelineView = TimelineVideoContainerView.findVideoTimelineView(view)
                val start = MathUtils.roundToLong(timelineView.offset / timeline.scale)
                val end = start + MathUtils.roundToLong(timelineView.getLayoutParams().width / timeline.scale)
                val newRangeTag = rangeTag.copy(playFromMs = start, playToMs = end)
                timeline.actionCallback?.let {
                    ((it as TimeScaleListener).layout as TimelineContainerView).actionCallback?.onRangeChanged(newRangeTag)
                }
                val startPointerX = timeline.rangeViews
                    .firstOrNull()?.second
                    ?.let { (it as TimelinePointersView).x } ?: 0f
                // timeline.scrollOffset here is the container's value, not this listener's field.
                val scrollDistance = when(n_2.j(view)) {
                    ThumbMode.LEFT -> {
                        MathUtils.roundToInt(view.x + TimelineVideoContainerView.findVideoTimelineView(view).getLayoutParams().width - startPointerX - timeline.scrollOffset)
                    }

                    ThumbMode.NONE -> {
                        MathUtils.roundToInt(view.x - startPointerX - timeline.scrollOffset)
                    }

                    else -> 0
                }
                timeline.actionCallback?.let {
                    val timelinePanel = (it as TimeScaleListener).layout as TimelineContainerView
                    timelinePanel.f0.apply {
                        forceFinished(true)
                        startScroll(timelinePanel.k0, 0, scrollDistance, 0)
                    }
                    timelinePanel.g0 = false
                    timelinePanel.invalidate()
                }
            }
        }
    }

    /**
     * onDragEnd resets neither lastScrollTime nor scrollOffset, so both carry into the next drag.
     */
    var lastScrollTime: Long = -1L // Time of the last auto-scroll started while dragging.

    var scrollOffset: Int = 0 // Accumulated auto-scroll offset for the drag event.

    var dragOriginX: Float =
        -1f // Last x position seen during the drag, -1 when no drag is in progress.

}
