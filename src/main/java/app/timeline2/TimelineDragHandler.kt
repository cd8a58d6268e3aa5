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
import app.util4.Logger2
import color.UtilColor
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
     * -1 means "not captured yet"; lastX and grabOffsetY go back to -1 when each drag ends.
     */
    private var lastX = -1f
    private var grabOffsetY = -1f
    private var lastUpdateTime = -1L
    private var lastScrollTime = -1L
    private var autoScrollOffset = 0

    // MARK: onDragStart

    override fun onDragStart(view: View): Unit = with(timelineView) {
        // Draws the dragged view above its siblings; onDragEnd brings it to the front again.
        view.bringToFront()
        val mode = n_2.j(view)
        if (mode === ThumbMode.EFFECT) {
            val role =
                TimelineEffectsContainerView.e(view).getTag(2131362950) as? Int
                    ?: 0
            TimelineEffectsContainerView.l(TimelineEffectsContainerView.e(view), UtilColor.withAlpha(role, V))
            // An effect drag clears the selection; onDragEnd may select it again when
            // selectAfterDrag is set.
            actionCallback?.setSelectedEffect(null)
        }
        (view as? TimelinePointersView)?.setPointerActivated(true)
        actionCallback?.onEffectGrabbed(n_2.j(view), TimelineEffectsContainerView.f(view))
    }

    // MARK: onDragMove

    override fun onDragMove(view: View, aX: Float, aY: Float): Unit = with(timelineView) {
        val edgePercent = W
        val scrollArea = g0

        // The first move captures the start point, so the first delta is zero and the view does
        // not jump.
        if (lastX == -1f) lastX = aX
        if (grabOffsetY == -1f) grabOffsetY = aY - view.y + scrollY

        when (n_2.j(view)) {
            ThumbMode.EFFECT -> {
                view.x = k(view, view.x + aX - lastX, i)

                // y0=100, first aY=300, scrollY=0 gives grabOffsetY=200; a later aY=340 at
                // scrollY=50 gives 340-200+50=190.
                val desiredCenterY = aY - grabOffsetY + scrollY
                // Snap y to the closest visible row position
                val freeCellsYPositions = buildMap {
                    // Only rows inside [scrollY, scrollY+height] are candidates; with none
                    // visible, y falls back to 0f.
                    P.forEach { (rsId, yPos) ->
                        if (yPos < scrollY || yPos > scrollY + height) return@forEach
                        put(rsId, yPos)
                    }
                }
                var nearestCellY =
                    freeCellsYPositions.minByOrNull { abs(desiredCenterY - it.value) }?.value ?: 0f
                view.y = nearestCellY

                val role = TimelineEffectsContainerView.e(view)
                    .getTag(2131362950) as? Int ?: 0
                val targetRole =
                    when {
                        TimelineEffectsContainerView.a(this@with, view, aY) -> UtilColor.withAlpha(
                            role,
                            V
                        )
                        else -> UtilColor.withAlpha(timelineView.T, V)
                    }
                TimelineEffectsContainerView.l(TimelineEffectsContainerView.e(view), targetRole)

                val now = SystemClock.elapsedRealtime()
                // Vertical scroll starts at most every 400 ms; goalScroll is a delta and stays 0
                // unless aY is within Q/2 of an edge.
                if (now - lastScrollTime >= 400) {
                    val scrollStep = R
                    val vCenter = aY
                    val viewportTop = g0.top
                    // With top=0 and Q=40, margin is 20, so aY below 20 scrolls up by R+Q.
                    val margin = Q / 2
                    val goalScroll = when {
                        vCenter < viewportTop + margin -> -(scrollStep + Q)
                        vCenter > g0.bottom - margin -> scrollStep + Q
                        else -> 0
                    }
                    l0.startScroll(0, scrollY, 0, goalScroll)
                    m0 = false
                    lastScrollTime = now
                }

                if (actionCallback?.isDragEnabled == true) {
                    actionCallback?.onEdgeScroll(i(aY), h(aY))
                }
            }

            ThumbMode.LEFT -> {
                val dX = MathUtils.roundToInt(aX - lastX)
                timelineView.n(view, dX)
            }

            ThumbMode.RIGHT -> {
                val dX = MathUtils.roundToInt(aX - lastX)
                timelineView.o(view, dX)
            }

            else -> {
                Log.w(
                    "TimelineEffectContainer", "Unhandled state - null"
                )
                if (LogConfig.handler != null) Logger2.log(
                    "TimelineEffectContainer", "Unhandled state - null"
                )
            }
        }

        val now = SystemClock.elapsedRealtime()
        // Runs at most every 30 ms. The offset grows by a0 each tick while aX stays in an edge
        // band and resets to 0 outside it. Width 1000 with W=0.1 gives the bands aX>900 and
        // aX<100.
        if (now - lastUpdateTime >= 30) {
            val offsetIncrement = a0
            when {
                aX > scrollArea.width() * (1f - edgePercent) -> autoScrollOffset += offsetIncrement
                aX < scrollArea.width() * edgePercent -> autoScrollOffset -= offsetIncrement
                else -> autoScrollOffset = 0
            }
            actionCallback?.onScrollOffsetChanged(autoScrollOffset)
            lastUpdateTime = now
        }

        // Stored after use, so each move applies only its own delta.
        lastX = aX
        requestLayout()

        // The tag and the view are updated only when canMove holds and onEffectUpdated returns an
        // effect.
        TimelineEffectsContainerView.f(view)?.let { effect ->
            if (actionCallback?.canMove(effect) == true) {
                val updatedEffect = buildUpdatedEffect(view, aY)
                updatedEffect?.let {
                    val newEffect = actionCallback?.onEffectUpdated(it)
                    if (newEffect != null) {
                        view.setTag(2131362960, newEffect)
                        timelineViewProvider.b(
                            TimelineEffectsContainerView.e(view), newEffect, effect, d0
                        )
                    }
                }
            }
        }
    }

    // MARK: onDragEnd

    override fun onDragEnd(view: View, aY: Float) = with(timelineView) {
        lastX = -1f
        grabOffsetY = -1f

        val trackRole =
            TimelineEffectsContainerView.e(view).getTag(2131362950) as? Int
                ?: 0
        // Puts back the plain tag color in place of the alpha-adjusted one used while dragging.
        TimelineEffectsContainerView.l(TimelineEffectsContainerView.e(view), trackRole)

        // When a(...) is false, g() runs and no finished effect is reported.
        if (!TimelineEffectsContainerView.a(timelineView, view, aY)) {
            g()
        } else {
            val scrollOffset = actionCallback?.scrollOffset() ?: 0
            buildUpdatedEffect(view, aY)?.let { actionCallback?.onDragFinished(it) }

            val s = when (n_2.j(view)) {
                // Pixel position of the dragged edge, less the scroll offset and h0; 0 for a body
                // drag.
                ThumbMode.LEFT -> MathUtils.roundToInt(view.x - scrollOffset - h0)
                ThumbMode.RIGHT -> MathUtils.roundToInt(
                    view.x + TimelineEffectsContainerView.e(view).width - scrollOffset - h0
                )
                else -> 0
            }

            actionCallback?.onScrollOffsetChanged(s)
        }

        actionCallback?.onEdgeScroll(false, false)
        (view as? TimelinePointersView)?.setPointerActivated(false)
        if (selectAfterDrag && !view.isSelected) actionCallback?.setSelectedEffect(TimelineEffectsContainerView.f(view))
        view.bringToFront()
    }

    // MARK: buildUpdatedEffect

    private fun buildUpdatedEffect(view: View, aY: Float): TimelineEffect? = with(timelineView) {
        val oldEffect = TimelineEffectsContainerView.f(view) ?: run {
            Log.w(
                "TimelineEffectContainer", "Cannot update timed effect with new width: Unknown!"
            )
            if (LogConfig.handler != null) Logger2.log(
                "TimelineEffectContainer", "Cannot update timed effect with new width: Unknown!"
            )
            return null
        }

        val currentScrollOffset = actionCallback?.scrollOffset() ?: 0
        // x=450, offset=50, d0=0.2 gives (450-50)/0.2 = 2000.
        val newStartSec = (view.x - currentScrollOffset) / d0
        val newStartMs = MathUtils.roundToLong(newStartSec)

        // Row choice has side effects: i(aY) locks scrolling and forces row 0, and h(aY) unlocks
        // it and uses timelineCount. This happens on every move as well as at drag end.
        val newPlacement =
            when (n_2.j(view) ?: ThumbMode.EFFECT) {
                ThumbMode.EFFECT -> {
                    when {
                        actionCallback?.isDragEnabled == true -> when {
                            i(aY) -> {
                                actionCallback?.setScrollLocked(true)
                                0
                            }
                            h(aY) -> {
                                actionCallback?.setScrollLocked(false)
                                timelineCount
                            }
                            else -> TimelineEffectsContainerView.b(timelineView, view.y)
                        }
                        else -> TimelineEffectsContainerView.b(timelineView, view.y)
                    }
                }
                else -> TimelineEffectsContainerView.b(timelineView, view.y)
            }

        // Width 300 px with d0=0.2 gives 1500.
        val newWidthMs = MathUtils.roundToLong(TimelineEffectsContainerView.e(view).width / d0)

        return when (oldEffect) {
            is VisualTimedEffect -> {
                val startMs = newStartMs.toInt()
                val startBundle = x.getTimeBundleFromTotalPosition(startMs)
                // A start of 2000 with width 1500 looks up bundles for 2000 and 3500.
                val endBundle = x.getTimeBundleFromTotalPosition(startMs + newWidthMs.toInt())

                VisualTimedEffect(
                    drawable = oldEffect.drawable as EffectRendererFactory,
                    startBundle = startBundle,
                    startPosition = startMs,
                    endBundle = endBundle,
                    endPosition = startMs + newWidthMs.toInt(),
                    row = newPlacement,
                    uri = oldEffect.uri,
                    branding = oldEffect.branding,
                    attached = oldEffect.attached,
                    stableUuid = oldEffect.stableUuid,
                )
            }

            is EditorMusicEffect -> oldEffect.copy(
                duration = newWidthMs.toLong(),
                stableId = newStartMs.toLong(),
                row = newPlacement,
            )

            is TextEffect -> oldEffect.copy(
                stableId = newStartMs.toLong(),
                duration = newWidthMs.toLong(),
                row = newPlacement,
            )
            is DrawEffect -> oldEffect.copy(
                stableId = newStartMs.toLong(), duration = newWidthMs.toLong(), row = newPlacement
            )
            is StickerEffect -> oldEffect.copy(
                stableId = newStartMs.toLong(),
                duration = newWidthMs.toLong(),
                row = newPlacement,
            )
            is BlurEffect -> oldEffect.copy(
                stableId = newStartMs.toLong(), duration = newWidthMs.toLong(), row = newPlacement
            )
            is AddAudioButtonEffect -> oldEffect
            else -> throw IllegalStateException("Not supported effect type")
        }
    }
}
