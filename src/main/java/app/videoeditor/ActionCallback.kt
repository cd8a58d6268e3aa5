package app.videoeditor

import app.editor5.ThumbParams
import app.timeline2.TimelineActionType
import app.track.VideoRecordRange
import effect.timeline.TimelineEffect
import timeline.TimelineAction
import timelineview.ActionType
import transition.TransitionData

/**
 * What the editor V2 timeline container reports to its screen, and asks of it: the video strip's
 * range and transition clicks, drags and scale, the effects rows' effect edits, and the duration,
 * aspect and time format the strip draws with.
 */
interface ActionCallback {
    val durationMs: Long
    val aspectRatio: Float

    fun formatTime(timeMs: Long): String?
    fun formatTimeLabel(timeMs: Long): String?
    fun setThumbParams(thumbParams: ThumbParams)
    fun onThumbParams(thumbParams: ThumbParams)
    fun onScaleChanged(visibleDurationMs: Int)
    fun onScroll()
    fun onCloseRequested()
    fun onEditAction(type: ActionType, effect: TimelineEffect?)
    fun onActionStart(type: TimelineActionType, effect: TimelineEffect?)
    fun onActionStarted(action: TimelineAction, effect: TimelineEffect)
    fun onDragActionFinished()
    fun onRangeSelected(range: VideoRecordRange?)
    fun onItemSelected(range: VideoRecordRange?)
    fun onRangeChanged(range: VideoRecordRange)
    fun onRangeLongClick(range: VideoRecordRange)
    fun onTransitionClick(transition: TransitionData)
    fun onEffectClicked(effect: TimelineEffect)
    fun onEffectUpdated(effect: TimelineEffect): TimelineEffect?
    fun onEffectLongPressed(effect: TimelineEffect): Boolean
    fun onEffectMoved(effect: TimelineEffect)
    fun getTotalDurationMs(): Long
    fun getMinEffectDurationMs(): Long
    fun getMaxEffectDurationMs(): Long
    fun isPlaying(): Boolean
}
