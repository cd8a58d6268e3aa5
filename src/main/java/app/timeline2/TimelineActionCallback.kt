package app.timeline2

import app.editor5.ThumbParams
import app.track.VideoRecordRange
import effect.timeline.TimelineEffect
import timeline.TimelineAction
import timelineview.ActionType
import transition.TransitionData

/**
 * What the timeline container (V1, TimelineContainerView) and its video strip and effect rows
 * report to the screen that hosts them, and ask of it. Every member has a plain default, so a
 * screen overrides only what it handles.
 */
interface TimelineActionCallback {
    /** Width to height of one thumbnail of the strip. */
    val aspectRatio: Float
        get() = 1f

    /** Shortest duration a video range may be trimmed to. */
    val minDurationMs: Long
        get() = 0L

    fun formatTime(timeMs: Long): String? = null

    fun formatDuration(durationMs: Long): String? = formatTime(durationMs)

    fun getTotalDurationMs(): Long = 0L

    fun isPlaying(): Boolean = false

    fun isEditingEnabled(): Boolean = true

    fun onThumbParams(thumbParams: ThumbParams) {}

    fun onScaleStart(type: ActionType) {}

    /** The visible width now shows [visibleDurationMs] milliseconds. */
    fun onScaleChanged(visibleDurationMs: Int) {}

    fun onScrollEnd() {}

    fun onActionStart(type: TimelineActionType) {}

    fun onActionStarted(action: TimelineAction) {}

    fun onDragStateChanged(dragging: Boolean) {}

    fun onRangeClicked(range: VideoRecordRange) {}

    fun onRangeChanged(range: VideoRecordRange) {}

    fun onRangeLongClick(range: VideoRecordRange) {}

    fun onTransitionClicked(data: TransitionData) {}

    fun onEffectClicked(effect: TimelineEffect) {}

    /** The effect as the screen keeps it after an edit on the timeline, or null to drop the edit. */
    fun onEffectUpdated(effect: TimelineEffect): TimelineEffect? = effect

    /** True when the screen took the long press. */
    fun onEffectLongPressed(effect: TimelineEffect): Boolean = false

    fun onEffectMoved(effect: TimelineEffect) {}

    fun hideVideoVolume() {}

    fun showVideoVolume(range: VideoRecordRange?) {}

    /** The timeline's selection changed; null when nothing is selected. */
    fun onEffectSelected(effect: TimelineEffect?) {}

    fun onSeek(timeMs: Long, fromUser: Boolean) {}

    /** The effect the timeline takes for a touch on [effect], or null for none. */
    fun pickEffect(effect: TimelineEffect): TimelineEffect? = null

    fun getStartTime(): Long = 0L

    fun canZoom(): Boolean = false

    fun canEdit(effect: TimelineEffect): Boolean = true

    fun onPlaybackStopped() {}

    /** The step, in ms, that moved effects snap to while [isSnapEnabled]. */
    fun getSnapStep(): Long = 1L

    fun isSnapEnabled(): Boolean = false

    /** The timeline changed its effects; [changeVersions] asks to redraw the selected ones. */
    fun updateEffectVersions(changeVersions: Boolean) {}

    fun onDataChanged(data: TransitionData) {}

    fun onTimeChanged(timeMs: Long) {}

    fun onRangeStart(range: VideoRecordRange?) {}

    fun onRangeEnd(range: VideoRecordRange) {}

    fun onSelectionCleared(range: VideoRecordRange) {}
}
