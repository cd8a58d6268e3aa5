package app.timeline2

import effect.timeline.TimelineEffect

/**
 * What the effect rows of the timeline (TimelineEffectsContainerView and its drag handler) report to
 * the screen that hosts them, and ask of it: scroll offset and horizontal bounds in pixels, duration
 * limits in ms, and each step of an effect drag. Every member has a plain default, so a screen
 * overrides only what it handles.
 */
interface TimelineActionCallback2 {
    /** True while a dragged effect may leave its row for a new one above or below. */
    val isDragEnabled: Boolean
        get() = false

    fun canChangeTimeline(): Boolean = false

    fun getScrollOffset(): Int = 0

    fun getLeftBound(): Int = 0

    fun getRightBound(): Int = Int.MAX_VALUE

    fun getMinStartMs(): Long = 0L

    fun getMaxEffectDurationMs(): Long = Long.MAX_VALUE

    fun getTrackDurationMs(): Long = Long.MAX_VALUE

    fun showsDescriptions(): Boolean = false

    fun onEmptyAreaTap() {}

    fun onScrollBoundsChanged(canScrollUp: Boolean, canScrollDown: Boolean) {}

    fun setSelectedEffect(effect: TimelineEffect?) {}

    /** The effect's chip was tapped. */
    fun onEffectClicked(effect: TimelineEffect) {}

    fun onEffectGrabbed(mode: ThumbMode?, effect: TimelineEffect?) {}

    fun canMove(effect: TimelineEffect): Boolean = true

    /** The effect as the screen keeps it after a move, or null to drop the move. */
    fun onEffectUpdated(effect: TimelineEffect): TimelineEffect? = effect

    fun onDragFinished(effect: TimelineEffect) {}

    /** The dragged effect is at the top ([atTop]) or bottom ([atBottom]) edge of the rows. */
    fun onEdgeScroll(atTop: Boolean, atBottom: Boolean) {}

    fun onScrollOffsetChanged(offset: Int) {}

    fun setScrollLocked(locked: Boolean) {}
}
