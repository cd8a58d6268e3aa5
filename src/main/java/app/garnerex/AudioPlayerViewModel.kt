package app.garnerex

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.editor.state.SwitchLambda
import app.editor5.ExoAudioPlayer
import app.media3.DurationFormatter
import audio.track.AudioSource

class AudioPlayerViewModel(
    val audioPlayer: ExoAudioPlayer,
    val durationFormatter: DurationFormatter
) : ViewModel() {

    val positionLiveData = MutableLiveData(0L)
    val playerStateLiveData = MutableLiveData<List<Float>>()

    var currentTrack: AudioSource? = null
    var positionMs = 0L
    var durationMs = 0L

    /** The chosen range of the track cut sheet, in ms of the track. */
    var startTimeMs = 0L
    var stopTimeMs = 0L

    /** Whether the track cut sheet has been opened on this track. */
    var isTrackCutOpened = false

    init {
        // The listener is registered and the ticker started once, at creation.
        audioPlayer.listener = SwitchLambda(18, this)::invoke
        audioPlayer.startTicker()
    }

    /**
     * The player is released here, so it must not be used after this view model is cleared.
     */
    override fun onCleared() {
        audioPlayer.release()
    }

}
