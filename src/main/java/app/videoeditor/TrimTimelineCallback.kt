package app.videoeditor

import app.editor5.ThumbParams
import app.track.VideoRecordRange
import com.fenriro.sdk.core.effects.Effect2
import effect.timeline.TimelineEffect
import timeline.TimelineAction
import transition.TransitionData

/**
 * What the trim sheet's one-clip timeline (a TimelineContainerV2View in trim mode) tells
 * TrimThumbsSource: the timeline callbacks under the trim screen's names, and the trim handles'
 * start, reset and moves. The editor-only callbacks do nothing here.
 */
interface TrimTimelineCallback : ActionCallback {
    fun onTrimStarted()
    fun onInteractionEnded()
    fun videoDurationMs(): Long
    fun onVideoSelected(video: VideoRecordRange?)
    fun onRangeChangeFinished(range: VideoRecordRange)
    fun onTransitionSelected(data: TransitionData)
    fun onDismiss()
    fun thumbIntervalMs(): Long
    fun startPositionMs(): Long
    fun endOffsetMs(): Long
    fun isEditingEnabled(): Boolean
    fun onAction(action: TimelineAction, effect: TimelineEffect?)
    fun onLoadThumbs(thumbParams: ThumbParams)
    fun onTrimReset(positionMs: Long)
    fun onTrimPositionChanged(positionMs: Long, fromUser: Boolean)

    override val durationMs: Long
        get() = videoDurationMs()
    override val isEditable: Boolean
        get() = isEditingEnabled()
    override val updateDelayMs: Long
        get() = 0L

    override fun setThumbParams(thumbParams: ThumbParams) = onLoadThumbs(thumbParams)
    override fun onRangeSelected(range: VideoRecordRange?) = onVideoSelected(range)
    override fun onTransitionClick(data: TransitionData) = onTransitionSelected(data)
    override fun onActionStarted(action: TimelineAction, effect: TimelineEffect?) = onAction(action, effect)
    override fun getTotalDurationMs(): Long = videoDurationMs()

    override fun onRangeLongClick(range: VideoRecordRange) {}
    override fun onEffectSelected(effect: TimelineEffect?) {}
    override fun onEffectSelectionChanged(accepted: Boolean, previousSelectedEffect: Effect2, previousEffect: TimelineEffect?) {}
    override fun onTimelineEffectChanged(effect: TimelineEffect) {}
    override fun seekTo(positionMs: Long, updateView: Boolean) {}
    override fun getMusicSourceDurationMs(): Long = 0L
    override fun onNextClicked() {}
    override fun setTimelineDuration(durationMs: Long) {}
    override fun onOutsideClick() {}
    override fun onIdle() {}
}
