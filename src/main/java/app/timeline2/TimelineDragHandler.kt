/*
 * Drives the drag of one timeline child view through three callbacks. onDragStart tints the view
 * and announces the grab. onDragMove moves or resizes the view, snaps it to a visible row,
 * throttles vertical and horizontal edge scrolling, and pushes a rebuilt effect to actionCallback.
 * onDragEnd restores the tint and either rebuilds the children or reports the finished effect. All
 * work runs inside the shared timelineView, whose positions, scroll state and callback it reads
 * and changes. The drag fields use -1 as an unset mark, seeded by the first move and cleared at
 * drag end, so each drag must end before the next begins.
 */
package app.timeline2

import android.os.SystemClock
import android.util.Log
import android.view.View
import app.effects.model.AddAudioButtonEffect
import app.effects.model.BlurEffect
import app.effects.model.DrawEffect
import app.effects.model.StickerEffect
import app.effects.model.TextEffect
import app.utils.LogConfig
import app.util4.SdkLog
import androidx.core.graphics.ColorUtils
import app.captions2.TimelineUtils
import com.fenriro.sdk.core.effects.EffectRendererFactory
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import com.fenriro.sdk.veui.ui.widget.timeline.TimelineEffectsContainerView
import com.google.android.gms.internal.auth.n_2
import effect.timeline.TimelineEffect
import effect.timeline.VisualTimedEffect
import kotlin.math.abs
import app.math.MathUtils

// ════════════════════════════════════════════
// MARK: - TimelineDragCallback impl
// ════════════════════════════════════════════

class TimelineDragHandler(
    private val timelineView: TimelineEffectsContainerView
) : TimelineDragCallback {

    /**
     * Raw x of the previous move event, so each move applies only the delta since the last one; -1
     * means no move has been seen in this drag.
     */
    private var lastX = -1f
    /**
     * Distance from the pointer to the view's top in content coordinates, captured on the first
     * move so the view keeps its grab point while rows are snapped.
     */
    private var grabOffsetY = -1f
    /**
     * Time of the last horizontal auto-scroll tick, used for the 30 ms throttle below.
     */
    private var lastUpdateTime = -1L
    /**
     * Time of the last vertical scroll start, used for the 400 ms throttle below.
     */
    private var lastScrollTime = -1L
    /**
     * Horizontal auto-scroll offset built up while the pointer stays in an edge band; reset to 0
     * at drag end.
     */
    private var autoScrollOffset = 0

    // MARK: onDragStart

    override fun onDragStart(view: View): Unit = with(timelineView) {
        // Draws the dragged view above its siblings for the whole drag.
        view.bringToFront()
        val mode = n_2.j(view)
        // Only a body drag dims the view and clears the selection; edge (resize) drags skip both.
        if (mode === ThumbMode.EFFECT) {
            // The tag is read as an Int and falls back to 0 when it is missing or of another type.
            val role =
                view.contentView().getTag(2131362950) as? Int
                    ?: 0
            // Uses that colour with its alpha replaced by disabledAlpha; onDragEnd puts back the
            // unmodified colour.
            view.contentView().applyBackgroundTint(ColorUtils.setAlphaComponent(role, disabledAlpha))
            actionCallback?.setSelectedEffect(null)
        }
        (view as? TimelinePointersView)?.setPointerActivated(true)
        // Reported for every mode, even when the view carries no effect tag, in which case the
        // effect is null.
        actionCallback?.onEffectGrabbed(n_2.j(view), getEffectTag(view))
    }

    // MARK: onDragMove

    override fun onDragMove(view: View, aX: Float, aY: Float): Unit = with(timelineView) {
        val edgePercent = edgeFadeFraction
        val scrollArea = visibleRect

        // The sentinel checks make the first move only seed the state, so that event gives a zero
        // horizontal delta.
        if (lastX == -1f) lastX = aX
        // Example: aY=300, view.y=200, scrollY=0 gives 100; a later aY=340 with no scroll then
        // aims the view at y=240.
        if (grabOffsetY == -1f) grabOffsetY = aY - view.y + scrollY

        when (n_2.j(view)) {
            ThumbMode.EFFECT -> {
                // Moves by the pointer delta, with clampX limiting the result unless
                // moveEffectsOverLimitsIsAvailable allows going past the limits.
                view.x = clampX(view, view.x + aX - lastX, moveEffectsOverLimitsIsAvailable)

                // Despite the name, this is the target top y, corrected for any scroll change
                // since the grab.
                val desiredCenterY = aY - grabOffsetY + scrollY
                // Snap y to the closest visible row position
                val freeCellsYPositions = buildMap {
                    positions.forEach { (rsId, yPos) ->
                        if (yPos < scrollY || yPos > scrollY + height) return@forEach
                        put(rsId, yPos)
                    }
                }
                // When no row is visible the view falls back to y = 0.
                var nearestCellY =
                    freeCellsYPositions.minByOrNull { abs(desiredCenterY - it.value) }?.value ?: 0f
                view.y = nearestCellY

                val role = view.contentView()
                    .getTag(2131362950) as? Int ?: 0
                val targetRole =
                    when {
                        // A droppable position keeps the effect's own colour, and any other
                        // position shows borderColor; both stay dimmed to disabledAlpha.
                        isDropAllowed(view, aY) -> ColorUtils.setAlphaComponent(
                            role,
                            disabledAlpha
                        )
                        else -> ColorUtils.setAlphaComponent(borderColor, disabledAlpha)
                    }
                view.contentView().applyBackgroundTint(targetRole)

                val now = SystemClock.elapsedRealtime()
                // Vertical scroll starts at most every 400 ms; goalScroll is a delta and stays 0
                // unless aY is within rowHeight/2 of an edge.
                if (now - lastScrollTime >= 400) {
                    val scrollStep = rowSpacing
                    val vCenter = aY
                    val viewportTop = visibleRect.top
                    // With top=0 and rowHeight=40, margin is 20, so aY below 20 scrolls up by rowSpacing+rowHeight.
                    val margin = rowHeight / 2
                    val goalScroll = when {
                        vCenter < viewportTop + margin -> -(scrollStep + rowHeight)
                        vCenter > visibleRect.bottom - margin -> scrollStep + rowHeight
                        else -> 0
                    }
                    // The scroll is started even when goalScroll is 0, so the 400 ms window
                    // restarts on every eligible move.
                    scroller.startScroll(0, scrollY, 0, goalScroll)
                    scrollFinished = false
                    lastScrollTime = now
                }

                // Edge-scroll notifications are sent only while actionCallback reports dragging as
                // enabled.
                if (actionCallback?.isDragEnabled == true) {
                    actionCallback?.onEdgeScroll(isAboveTop(aY), isBelowBottom(aY))
                }
            }

            ThumbMode.LEFT -> {
                // The pointer delta is rounded to whole pixels before resizing the start edge;
                // RIGHT does the same for the end edge.
                val dX = MathUtils.roundToInt(aX - lastX)
                resizeStart(view, dX)
            }

            ThumbMode.RIGHT -> {
                val dX = MathUtils.roundToInt(aX - lastX)
                resizeEnd(view, dX)
            }

            else -> {
                // Any other mode, including null, is only logged, and the shared code below still
                // runs.
                Log.w(
                    "TimelineEffectContainer", "Unhandled state - null"
                )
                // The SDK log receives the message only when LogConfig.handler is set.
                if (LogConfig.handler != null) SdkLog.log(
                    "TimelineEffectContainer", "Unhandled state - null"
                )
            }
        }

        val now = SystemClock.elapsedRealtime()
        // Runs at most every 30 ms. The offset grows by minEffectWidth each tick while aX stays in an edge
        // band and resets to 0 outside it. Width 1000 with edgeFadeFraction=0.1 gives the bands aX>900 and
        // aX<100.
        if (now - lastUpdateTime >= 30) {
            val offsetIncrement = minEffectWidth
            when {
                aX > scrollArea.width() * (1f - edgePercent) -> autoScrollOffset += offsetIncrement
                aX < scrollArea.width() * edgePercent -> autoScrollOffset -= offsetIncrement
                else -> autoScrollOffset = 0
            }
            // Reported on every tick, including a reset to 0, so the callback always sees the
            // current offset.
            actionCallback?.onScrollOffsetChanged(autoScrollOffset)
            lastUpdateTime = now
        }

        // Updated after every branch so the next event's delta starts from this one.
        lastX = aX
        requestLayout()

        // Only movable effects are rebuilt on each move. buildUpdatedEffect throws for an
        // unsupported effect type.
        getEffectTag(view)?.let { effect ->
            if (actionCallback?.canMove(effect) == true) {
                val updatedEffect = buildUpdatedEffect(view, aY)
                updatedEffect?.let {
                    val newEffect = actionCallback?.onEffectUpdated(it)
                    // A null result from onEffectUpdated leaves the view's tag and binding
                    // unchanged.
                    if (newEffect != null) {
                        // Stores the returned effect on the view; the content view is then rebound
                        // with both the new and the previous effect.
                        view.setTag(2131362960, newEffect)
                        timelineViewProvider.bindView(
                            view.contentView(), newEffect, effect, timeMsPerPixel
                        )
                    }
                }
            }
        }
    }

    // MARK: onDragEnd

    override fun onDragEnd(view: View, aY: Float) = with(timelineView) {
        // Clearing these makes the next drag's first move seed them afresh.
        lastX = -1f
        grabOffsetY = -1f
        autoScrollOffset = 0

        val trackRole =
            view.contentView().getTag(2131362950) as? Int
                ?: 0
        // Restores the colour without the disabledAlpha change applied during the drag.
        view.contentView().applyBackgroundTint(trackRole)

        // When isDropAllowed is false, rebuildChildren() runs and no finished effect is reported.
        if (!isDropAllowed(view, aY)) {
            rebuildChildren()
        } else {
            val scrollOffset = actionCallback?.getScrollOffset() ?: 0
            // The finished effect goes to onDragFinished only when one can be built from the
            // view's tag.
            buildUpdatedEffect(view, aY)?.let { actionCallback?.onDragFinished(it) }

            val s = when (n_2.j(view)) {
                // Pixel position of the dragged edge, less the scroll offset and the left bound; 0 for a body
                // drag.
                ThumbMode.LEFT -> MathUtils.roundToInt(view.x - scrollOffset - (actionCallback?.getLeftBound() ?: 0))
                // The right edge is view.x plus the content width. Example: x=500, width=200,
                // scroll offset 50, left bound 10 gives 640.
                ThumbMode.RIGHT -> MathUtils.roundToInt(
                    view.x + view.contentView().width - scrollOffset - (actionCallback?.getLeftBound() ?: 0)
                )
                else -> 0
            }

            // Sends the computed edge position, or 0 for a body drag, through the same callback
            // that carried the auto-scroll offset.
            actionCallback?.onScrollOffsetChanged(s)
        }

        // Always clears both edge-scroll flags, whichever branch ran.
        actionCallback?.onEdgeScroll(false, false)
        (view as? TimelinePointersView)?.setPointerActivated(false)
        // With selectAfterDrag set, an unselected dragged view becomes the selected effect.
        if (selectAfterDrag && !view.isSelected) actionCallback?.setSelectedEffect(getEffectTag(view))
        view.bringToFront()
    }

    // MARK: buildUpdatedEffect

    private fun buildUpdatedEffect(view: View, aY: Float): TimelineEffect? = with(timelineView) {
        // Without an effect tag nothing can be rebuilt, so the failure is logged and null is
        // returned.
        val oldEffect = getEffectTag(view) ?: run {
            Log.w(
                "TimelineEffectContainer", "Cannot update timed effect with new width: Unknown!"
            )
            if (LogConfig.handler != null) SdkLog.log(
                "TimelineEffectContainer", "Cannot update timed effect with new width: Unknown!"
            )
            return null
        }

        val currentScrollOffset = actionCallback?.getScrollOffset() ?: 0
        // x=450, offset=50, timeMsPerPixel=0.2 gives (450-50)/0.2 = 2000.
        val newStartSec = (view.x - currentScrollOffset) / timeMsPerPixel
        val newStartMs = MathUtils.roundToLong(newStartSec)

        // Row choice has side effects: isAboveTop(aY) locks scrolling and forces row 0, and isBelowBottom(aY) unlocks
        // it and uses timelineCount. This happens on every move as well as at drag end.
        val newPlacement =
            when (n_2.j(view) ?: ThumbMode.EFFECT) {
                // A null mode is treated as a body drag, and only a body drag can jump to row 0 or
                // to the row after the last one.
                ThumbMode.EFFECT -> {
                    when {
                        actionCallback?.isDragEnabled == true -> when {
                            isAboveTop(aY) -> {
                                actionCallback?.setScrollLocked(true)
                                0
                            }
                            isBelowBottom(aY) -> {
                                actionCallback?.setScrollLocked(false)
                                timelineCount
                            }
                            else -> findNearestTimelineIndex(view.y)
                        }
                        else -> findNearestTimelineIndex(view.y)
                    }
                }
                else -> findNearestTimelineIndex(view.y)
            }

        // Width 300 px with timeMsPerPixel=0.2 gives 1500.
        val newWidthMs = MathUtils.roundToLong(view.contentView().width / timeMsPerPixel)

        // Each supported type receives the new start, duration and row; every other field comes
        // from the old effect.
        return when (oldEffect) {
            is VisualTimedEffect -> {
                // Start and end are turned into time bundles from totals truncated to Int; the end
                // is start plus width.
                val startMs = newStartMs.toInt()
                val startBundle = TimelineUtils.timeline.getTimeBundleFromTotalPosition(startMs)
                val endBundle = TimelineUtils.timeline.getTimeBundleFromTotalPosition(startMs + newWidthMs.toInt())

                // A new instance is built rather than copied, carrying over the renderer, uri,
                // name, attached flag and stable UUID.
                VisualTimedEffect(
                    effectDrawable = oldEffect.drawable as EffectRendererFactory,
                    startTimeBundle = startBundle,
                    startTotal = startMs,
                    endTimeBundle = endBundle,
                    endTotal = startMs + newWidthMs.toInt(),
                    timelineSlot = newPlacement,
                    uri = oldEffect.uri,
                    name = oldEffect.name,
                    attached = oldEffect.attached,
                    v2Uuid = oldEffect.stableUuid,
                )
            }

            is EditorMusicEffect -> oldEffect.copy(
                effectDurationMs = newWidthMs.toLong(),
                startOnTimelineMs = newStartMs.toLong(),
                timelineIndex = newPlacement,
            )

            is TextEffect -> oldEffect.copy(
                startOnTimelineMs = newStartMs.toLong(),
                effectDurationMs = newWidthMs.toLong(),
                timelineIndex = newPlacement,
            )
            is DrawEffect -> oldEffect.copy(
                startOnTimelineMs = newStartMs.toLong(), effectDurationMs = newWidthMs.toLong(), timelineIndex = newPlacement
            )
            is StickerEffect -> oldEffect.copy(
                startOnTimelineMs = newStartMs.toLong(),
                effectDurationMs = newWidthMs.toLong(),
                timelineIndex = newPlacement,
            )
            is BlurEffect -> oldEffect.copy(
                startOnTimelineMs = newStartMs.toLong(), effectDurationMs = newWidthMs.toLong(), timelineIndex = newPlacement
            )
            is AddAudioButtonEffect -> oldEffect
            else -> throw IllegalStateException("Not supported effect type")
        }
    }
}
