/*
 * Bridges timeline and voice-recording UI events to the fragment's MusicEditorViewModel. Moves and
 * clicks on effects become effect updates or current-effect selection, and seeks become seekTo
 * calls. Thumbnail requests load thumbs for the fragment's video ranges, and the stop and record
 * buttons finish or start voice recording. Several hooks are empty or return fixed values, and the
 * editing, drag and selection queries return false.
 */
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
import musicui.VoiceRecordingCallback
import recording.RecordingError
import messages.RecordingState
import timeline.TimelineAction
import app.timeline2.TimelineActionCallback
import app.track.VideoRecordRange
import transition.TransitionData

class TimelineCallbacks(private val action: MusicEditorFragment) : TimelineActionCallback,
    VoiceRecordingCallback {
    override fun isEditingEnabled(): Boolean {
        return false
    }

    fun canRemove(effect: TimelineEffect): Boolean {
        return true
    }

    override fun formatTime(time: Long): String {
        val durationFormatter = this.action.viewModel.timelineDurationFormatter
        return i_2.j(durationFormatter, time)
    }

    /**
     * Computed on every read from AspectRatioProvider.createAspectRatio() and converted to Float.
     */
    override val aspectRatio: Float get() {
        this.action.viewModel.thumbAspectProvider
        return AspectRatioProvider.createAspectRatio().aspectRatio.aspect.toFloat()
    }

    fun isDragEnabled(): Boolean {
        return false
    }

    fun isSelectionEnabled(): Boolean {
        return false
    }

    /**
     * Returns 100, the same threshold startVoiceRecording applies to the remaining time.
     */
    override val minDurationMs: Long get() {
        this.action.viewModel.musicEditorConfig
        return 100L
    }

    override fun onEffectMoved(effect: TimelineEffect) {
        // A plain cast, so a non-EditorMusicEffect throws ClassCastException, whereas
        // onEffectClicked passes null for such an effect.
        this.action.viewModel.updateEffect(effect as EditorMusicEffect)
    }

    override fun onEffectClicked(effect: TimelineEffect) {
        this.action.viewModel.setCurrentEffect(effect as? EditorMusicEffect)
    }

    override fun onRangeChanged(range: VideoRecordRange) {}

    fun onRangeStartChanged(range: VideoRecordRange) {}

    fun onRangeUpdated(range: VideoRecordRange?) {}

    fun onScrollStarted(position: Long) {
    }

    override fun onDragStateChanged(scrolling: Boolean) {
    }

    /**
     * toInt keeps the low 32 bits, so a position above Int.MAX_VALUE wraps.
     */
    override fun onSeek(position: Long, fromUser: Boolean) {
        this.action.viewModel.seekTo(position.toInt())
    }

    fun onTimelineReset() {
    }

    override fun onTransitionClicked(data: TransitionData) {}

    /**
     * Returns what n_2.x builds from the effect and the repository's timeline marks, not the
     * effect passed in. A non-EditorMusicEffect throws ClassCastException.
     */
    override fun onEffectUpdated(effect: TimelineEffect): TimelineEffect {
        val viewModel = this.action.viewModel
        return n_2.x(
            effect as EditorMusicEffect,
            viewModel.effectsRepository.timeline.marks
        )
    }

    /**
     * Uses the fragment's videoRangeList data, not the view model's videoRangesList.
     */
    override fun onThumbParams(thumbParams: ThumbParams) {
        this.action.viewModel.loadThumbs(
            thumbParams,
            this.action.videoRangeList.data
        )
    }

    fun startMs(): Long {
        return 0
    }

    override fun onSelected() {}

    override fun onStop() {
        action.viewModel.finishVoiceRecording()
    }

    /**
     * Goes through startVoiceRecording, so the remaining-time check also applies to record
     * presses.
     */
    override fun onRecord() {
        startVoiceRecording()
    }

    override fun onActionStarted(action: TimelineAction) {
        this.action.viewModel.musicEditorConfig
        this.action.viewModel.vibrationManager.vibrate(2L)
    }

    /**
     * A null currentIndex counts as 0. Recording is refused when less than 100 remains before the
     * ranges' total duration: total 5000 at position 4950 leaves 50, which posts
     * RecordingError.TOO_SHORT and returns. Otherwise it stores the start position, resets
     * volumes, tracks a VOICE event and starts recording. It then calls setPlayState(true, false)
     * and posts a RecordingState with true and the checked position.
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
        viewModel.startPosition = currentPosition2
        viewModel.resetVolumes(true)
        viewModel.trackEvent("editor", EffectType.VOICE)
        // launch returns at once, so the play state and RecordingState are set without waiting for
        // recordVoice. The job is cancelled with viewModelScope.
        viewModel.viewModelScope.launch(DispatcherHolder.dispatchers.io) {
            viewModel.recordVoice()
        }
        viewModel.setPlayState(true, false)
        viewModel.recordingResult.setValue(
            OnceValue<RecordingState>(
                RecordingState(true, currentPosition)
            )
        )
    }
}
