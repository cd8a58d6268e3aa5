package app.trimmer

import app.editor5.ThumbParams
import app.timeline2.TimelineActionCallback
import app.track.VideoRecordRange
import com.fenriro.sdk.ve.thumbs.ThumbConfig
import kotlin.math.roundToInt
import java.util.Locale
import transition.TransitionData

/**
 * The trimmer's answer to its clips slider (TimelineContainerView) and the single trimmer's total
 * time label: durations are written with the view model's timeline formatter, and the slider reads
 * the clips' total and the play state from the view model. A tap on the mark between two clips
 * opens the choice of their transition; a tap on a clip selects it, for the toolbar's actions.
 */
class TimelineEventHandler(val fragment: VideoTrimmerFragment) : TimelineActionCallback {

    /** The shortest a clip's handles on the slider may trim it to: the trimmer's minimum. */
    override val minDurationMs: Long get() = fragment.viewModel.minRangeLength

    override fun formatTime(timeMs: Long): String? = fragment.viewModel.timelineDurationFormatter.format(timeMs, Locale.getDefault())

    override fun getTotalDurationMs(): Long = fragment.viewModel.getRanges().sumOf { it.playDurationMs }

    override fun isPlaying(): Boolean = fragment.viewModel.playStateLiveData.value == base.PlayState.PLAYING

    override fun onTransitionClicked(data: TransitionData) = fragment.viewModel.setState(Transitions(data))

    /** A tap on a clip selects it, the player at its start (routed through the position handler, as leaving the trim does). */
    override fun onRangeClicked(range: VideoRecordRange) = with(fragment.viewModel) {
        selectedRangeLiveData.value = range
        this@TimelineEventHandler.onSeek(calculateRangeStart(range, 0L), false)
    }

    /** A scroll of the slider by the user's hand moves the player to the time under its playhead (routed through the position handler, so Split cuts there). */
    override fun onSeek(timeMs: Long, fromUser: Boolean) = with(fragment.viewModel) {
        videoPlayer?.seekTo(timeMs.toInt(), false)
        positionListener.onPositionChanged(timeMs.toInt())
    }

    /** A long press on a clip opens the clips' list (Thumbs) on it, where a clip is picked or moved. */
    override fun onRangeLongClick(range: VideoRecordRange) = with(fragment.viewModel) {
        selectedRangeLiveData.value = range
        setState(Thumbs(range))
    }

    /** A clip resized by its handles on the slider takes its new bounds, in the player too. */
    override fun onRangeChanged(range: VideoRecordRange) = with(fragment.viewModel) {
        replaceRange(range)
        VideoTrimmerViewModel.applyRangesToPlayer(this, rangesLiveData.value!!)
    }

    /** The slider, laid out, has its clips' thumbnails collected at its thumbnails' size, the clips (up to the longest total allowed) across its width. */
    override fun onThumbParams(thumbParams: ThumbParams) = with(fragment.viewModel) {
        audioThumbsSource = ThumbConfig(thumbParams.width, thumbParams.height, (thumbParams.count * thumbParams.scale).roundToInt(), trimRule.maxVideoDurationMs, true)
        updateAudioThumbs()
    }
}
