package editor.overlay

import androidx.lifecycle.MutableLiveData
import app.editor3.AdjustTrackDurations
import app.editor3.EditorFragment
import app.media3.DurationFormatter
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect

// The names the editor overlay's listeners call the V1 editor screen by (their "presenter"),
// handed on to its view model.

fun EditorFragment.replayMusic() = viewModel.replayMusic()

fun EditorFragment.startPlayback() = viewModel.startPlayback()

fun EditorFragment.pausePlayback() = viewModel.pausePlayback()

/** The formatter of the music track's time labels. */
val EditorFragment.timeline: DurationFormatter get() = viewModel.durationFormatter

var EditorFragment.musicEffect: EditorMusicEffect?
    get() = viewModel.musicEffect
    set(value) {
        viewModel.musicEffect = value
    }

/** The music track's start and length labels. */
val EditorFragment.trimRange: MutableLiveData<AdjustTrackDurations> get() = viewModel.musicTimeLabelsLiveData

fun <T> MutableLiveData<T>.update(value: T) {
    this.value = value
}

/** The timeline's effect labels follow the changed music. */
fun EditorFragment.refreshTimeline() = viewModel.refreshEffectsLabels()

/** An AR effect of the overlay's list tapped: it is applied, or the none effect when it was on. */
fun EditorFragment.onEffectChecked(checkableEffect: com.fenriro.sdk.core.effects.CheckableArEffect) =
    EditorFragment.onEffectChecked(this, checkableEffect)

/** The overlay's blur button: the host opens the blur editor on the clips, no blur region chosen yet. */
fun com.fenriro.sdk.ve.flow.WelveFenActivity.T(videoRanges: app.track.VideoRangeList, selectedEffect: app.effects.model.BlurEffect?) =
    showBlurEditor(videoRanges, selectedEffect)

/** What the player is doing. */
val EditorFragment.playerState: MutableLiveData<app.editor.PlaybackMode> get() = viewModel.playbackModeLiveData

fun <T> androidx.lifecycle.LiveData<T>.current(): T? = value

/** The clips being edited. */
val EditorFragment.videoRangeList: app.track.VideoRangeList get() = getVideoRanges()

val app.track.VideoRangeList.ranges: List<app.track.VideoRecordRange> get() = data
