package app.videoeditor

import app.editor5.ThumbParams
import app.timeline2.TimelineActionCallback
import app.track.VideoRecordRange
import effect.timeline.TimelineEffect
import timeline.TimelineAction
import transition.TransitionData

/**
 * What the trim sheet's timeline (a TimelineContainerView in trim mode) tells TrimThumbsSource
 * besides the timeline callbacks: the trim handles' start, reset and moves, the thumbnails' spacing
 * and the sheet's own range and effect events.
 */
interface TrimTimelineCallback : TimelineActionCallback {
    fun onTrimStarted()
    fun onInteractionEnded()
    fun videoDurationMs(): Long
    fun onVideoSelected(video: VideoRecordRange?)
    fun onRangeChangeFinished(range: VideoRecordRange)
    fun onTransitionSelected(data: TransitionData)
    fun onEffectUpdated(effect: TimelineEffect?)
    fun onEffectAdded(effect: TimelineEffect)
    fun onEffectRemoved(effect: TimelineEffect)
    fun onDismiss()
    fun thumbIntervalMs(): Long
    fun startPositionMs(): Long
    fun endOffsetMs(): Long
    fun onAction(action: TimelineAction, effect: TimelineEffect?)
    fun onLoadThumbs(thumbParams: ThumbParams)
    fun onTrimReset(positionMs: Long)
    fun onTrimPositionChanged(positionMs: Long, fromUser: Boolean)

    override fun getTotalDurationMs(): Long = videoDurationMs()

    override fun onThumbParams(thumbParams: ThumbParams) = onLoadThumbs(thumbParams)

    override fun onTransitionClicked(data: TransitionData) = onTransitionSelected(data)

    override fun onRangeClicked(range: VideoRecordRange) = onVideoSelected(range)

    override fun onActionStarted(action: TimelineAction) = onAction(action, null)
}
