package app.music.editor

import app.track.totalDuration
import analytics2.EffectType
import androidx.lifecycle.viewModelScope
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import com.google.android.gms.internal.auth.i_2
import com.google.android.gms.internal.auth.n_2
import app.hardware.DispatcherHolder
import editor.effects.AspectRatioProvider
import app.editor5.ThumbParams
import effect.timeline.TimelineEffect
import app.gallery.host.OnceValue
import kotlinx.coroutines.launch
import musicui.MusicTimelineListener
import recording.RecordingError
import messages.RecordingState
import timeline.TimelineAction
import app.timeline2.TimelineActionCallback
import app.track.VideoRecordRange
import transition.TransitionData

/**
 * Timeline callbacks for the music editor. Range changes, dragging and selection are reported as
 * disabled, and range, scroll, reset and transition events are ignored.
 */
class TimelineCallbacks(private val action: MusicEditorFragment) : TimelineActionCallback,
    MusicTimelineListener {
    override fun canChangeRange(): Boolean {
        return false
    }

    override fun canRemove(effect: TimelineEffect): Boolean {
        return true
    }

    override fun formatTime(time: Long): String {
        val durationFormatter = this.action.viewModel.durationFormatter
        return i_2.j(durationFormatter, time)
    }

    override fun getAspectRatio(): Float {
        this.action.viewModel.thumbAspectProvider
        return AspectRatioProvider.current().aspectRatio.getAspect().toFloat()
    }

    override fun isDragEnabled(): Boolean {
        return false
    }

    override fun isSelectionEnabled(): Boolean {
        return false
    }

    /**
     * The same 100 ms minimum is used when requesting a track and when checking room for a voice
     * recording.
     */
    override fun minDurationMs(): Long {
        this.action.viewModel.musicEditorConfig
        return 100L
    }

    override fun onEffectChanged(effect: TimelineEffect) {
        // Unchecked cast: a non-music effect throws here.
        this.action.viewModel.updateEffect(effect as EditorMusicEffect)
    }

    override fun onEffectSelected(effect: TimelineEffect?) {
        // as? turns a non-music effect into null, which is passed on like no selection.
        this.action.viewModel.setCurrentEffect(effect as? EditorMusicEffect)
    }

    override fun onRangeEndChanged(range: VideoRecordRange) {}

    override fun onRangeStartChanged(range: VideoRecordRange) {}

    override fun onRangeUpdated(range: VideoRecordRange?) {}

    override fun onScrollStarted(position: Long) {
    }

    override fun onScrollingChanged(scrolling: Boolean) {
    }

    override fun onSeek(position: Long, fromUser: Boolean) {
        this.action.viewModel.seekTo(position.toInt())
    }

    override fun onTimelineReset() {
    }

    override fun onTransitionChanged(data: TransitionData) {}

    override fun prepareEffect(effect: TimelineEffect): TimelineEffect {
        val viewModel = this.action.viewModel
        return n_2.x(
            effect as EditorMusicEffect,
            viewModel.effectsRepository.settings.effectParams
        )
    }

    override fun requestThumbs(thumbParams: ThumbParams) {
        this.action.viewModel.loadThumbs(
            thumbParams,
            this.action.tracksLazy.value.data
        )
    }

    override fun startMs(): Long {
        return 0
    }

    override fun onActionPerformed(action: TimelineAction) {
        this.action.viewModel.musicEditorConfig
        this.action.viewModel.vibrationManager.vibrate(2L)
    }

    /**
     * Recording is refused when less than 100 ms of video remains after the current position; a
     * null position counts as 0. For example, duration 10000 at position 9950 leaves 50 ms and
     * posts TOO_SHORT.
     */
    fun startVoiceRecording() {
        var viewModel: MusicEditorViewModel = this.action.viewModel
        var currentPosition: Int = viewModel.currentIndex.value ?: 0
        viewModel.musicEditorConfig
        if (viewModel.videoRangesList.totalDuration() - currentPosition < 100L) {
            viewModel.sideEffects.setValue(
                OnceValue<RecordingError>(
                    RecordingError.TOO_SHORT
                )
            )
            return
        }
        var currentPosition2: Int = viewModel.currentIndex.value ?: 0
        // The start position is stored and volumes reset before the recording coroutine is
        // launched.
        viewModel.startPosition = currentPosition2
        viewModel.resetVolumes(true)
        viewModel.trackEvent("editor", EffectType.VOICE)
        // recordVoice runs on the IO dispatcher. Playback starts and the result is posted without
        // waiting for it to finish.
        viewModel.viewModelScope.launch(DispatcherHolder.dispatchers.io) {
            viewModel.recordVoice()
        }
        viewModel.setPlayState(true, false)
        viewModel.recordingResult.setValue(
            OnceValue<RecordingState?>(
                RecordingState(true, currentPosition)
            )
        )
    }
}
