/*
 * Turns pinch gestures into timeline zoom for one of two container views, chosen by kind: 0 casts
 * the layout to TimelineContainerV2View, any other value to TimelineContainerView. onScaleStart
 * flags the video container and tells the action callback a SCALE action began. onScale multiplies
 * the gesture factor into scaleStart and pushes the clamped result to the video container.
 * onScaleEnd keeps that result as the next gesture's start and reports ThumbParams, so the three
 * fields carry state from one gesture to the next.
 */
package app.videoeditor

import androidx.constraintlayout.widget.ConstraintLayout
import com.fenriro.sdk.veui.ui.editor.v2.TimelineContainerV2View
import com.fenriro.sdk.veui.ui.widget.timeline.TimelineContainerView
import gestures.ActionClickListener
import app.editor5.ThumbParams
import timelineview.ActionType

class ScaleGestureHandler(
    val layout: ConstraintLayout,
    val kind: Int
) : ActionClickListener {
    override fun onScaleStart() {
        when (kind) {
            0 -> {
                val view = layout as TimelineContainerV2View
                view.binding.videoContainer.scaleAdjusted = true
                view.actionCallback?.onEditAction(ActionType.SCALE, null)
            }
            else -> {
                val view = layout as TimelineContainerView
                view.binding.videoContainer.imageScaleEnabled = true
                view.actionCallback?.onScaleStart(ActionType.SCALE)
            }
        }
    }

    override fun onScaleEnd() {
        when (kind) {
            0 -> {
                // Saving the final scale makes the next pinch continue from the current zoom
                // instead of from 1.
                scaleStart = scale
                val view = (layout as TimelineContainerV2View).binding.videoContainer
                view.actionCallback?.let { callback ->
                    val thumbWidth = view.thumbWidth
                    // The third value is how many thumbs fit across the viewport, e.g. 1080 px
                    // over 120 px thumbs gives 9.0.
                    val hParams = ThumbParams(
                        thumbWidth,
                        view.trackHeight,
                        view.viewportWidth.toDouble() / thumbWidth,
                        view.pixelsPerUnit / view.baseScale
                    )
                    ((callback as TimeScaleListener).layout as TimelineContainerV2View).actionCallback?.onThumbParams(hParams)
                }
            }
            else -> {
                scaleStart = scale
                val view = (layout as TimelineContainerView).binding.videoContainer
                view.actionCallback?.let { callback ->
                    val thumbWidth = view.thumbWidth
                    val hParams = ThumbParams(
                        thumbWidth,
                        view.thumbHeight,
                        view.viewportWidth.toDouble() / thumbWidth,
                        view.scale / view.previousScale
                    )
                    ((callback as TimeScaleListener).layout as TimelineContainerView).actionCallback?.onThumbParams(hParams)
                }
            }
        }
    }

    override fun onScale(scaleFactor: Float) {
        when (kind) {
            // Factors within 0.005 of the last applied one are dropped: with lastScale 1.0, a
            // factor of 1.004 is ignored and 1.006 is applied.
            0 -> if (Math.abs(scaleFactor - lastScale) > 0.005) {
                // Scale is relative to the gesture start, e.g. scaleStart 1.5 and factor 2 give
                // 3.0 before coerceIn against G0.
                scale = (scaleStart * scaleFactor).coerceIn(TimelineContainerV2View.G0)
                (layout as TimelineContainerV2View).binding.videoContainer.setScale(scale)
                lastScale = scaleFactor
            }
            else -> if (Math.abs(scaleFactor - lastScale) > 0.005) {
                scale = (scaleStart * scaleFactor).coerceIn(TimelineContainerView.v0)
                (layout as TimelineContainerView).binding.videoContainer.setScale(scale)
                lastScale = scaleFactor
            }
        }
    }

    /**
     * Scale at which the current gesture began; changed only in onScaleEnd.
     */
    var scaleStart = 1f
    var lastScale = 1f
    var scale = 1f
}
