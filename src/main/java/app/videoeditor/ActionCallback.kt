package app.videoeditor

import app.editor5.ThumbParams
import com.fenriro.sdk.core.effects.Effect2
import app.timeline2.TimelineActionType
import app.track.VideoRecordRange
import effect.timeline.TimelineEffect
import timeline.TimelineAction
import timelineview.ActionType
import transition.TransitionData

/**
 * What the editor V2 timeline container reports to its screen, and asks of it: the video strip's
 * range and transition clicks, drags and scale, the effects rows' effect edits, and the duration,
 * aspect and time format the strip draws with. EditorV2Fragment's EditorTimelineCallbacks implements
 * it; the members no screen handles do nothing.
 */
interface ActionCallback {
    val durationMs: Long
    val aspectRatio: Float
    val isEditable: Boolean
    val updateDelayMs: Long

    fun formatTime(timeMs: Long): String?
    fun formatTimeLabel(timeMs: Long): String? = formatTime(timeMs)
    fun formatDuration(durationMs: Long): String? = formatTime(durationMs)
    fun setThumbParams(thumbParams: ThumbParams)
    fun onThumbParams(thumbParams: ThumbParams) {}
    fun onScaleChanged(visibleDurationMs: Int) {}
    fun onScroll() {}
    fun onCloseRequested() {}
    fun onEditAction(type: ActionType, effect: TimelineEffect?) {}
    fun onActionStart(type: TimelineActionType, effect: TimelineEffect? = null) {}
    fun onActionStarted(action: TimelineAction, effect: TimelineEffect?)
    fun onDragActionFinished() {}
    fun onRangeSelected(range: VideoRecordRange?)
    fun onItemSelected(range: VideoRecordRange?) {}
    fun onRangeChanged(range: VideoRecordRange)
    fun onRangeLongClick(range: VideoRecordRange)
    fun onTransitionClick(data: TransitionData)
    /** A tap on an effect's chip selects it, as the screen's selection does. */
    fun onEffectClicked(effect: TimelineEffect) = onEffectSelected(effect)
    fun onEffectUpdated(effect: TimelineEffect): TimelineEffect? = effect
    fun onEffectLongPressed(effect: TimelineEffect): Boolean = false
    fun onEffectMoved(effect: TimelineEffect) {}
    fun onEffectSelected(effect: TimelineEffect?)
    fun onEffectSelectionChanged(accepted: Boolean, previousSelectedEffect: Effect2, previousEffect: TimelineEffect?)
    fun onEffectAdded(effect: TimelineEffect)
    fun onEffectRemoved(effect: TimelineEffect)
    fun onTimelineEffectChanged(effect: TimelineEffect)
    fun seekTo(positionMs: Long, updateView: Boolean)
    fun getTotalDurationMs(): Long
    fun getMusicSourceDurationMs(): Long
    fun getMinEffectDurationMs(): Long = 0L
    fun getMaxEffectDurationMs(): Long = getTotalDurationMs()
    fun isPlaying(): Boolean = false
    fun onNextClicked()
    fun setTimelineDuration(durationMs: Long)
    fun onOutsideClick()
    fun onIdle()
}
