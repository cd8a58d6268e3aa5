/*
 * Keeps the preview's playback state for TemplatePreviewFragment and outlives its views. The
 * fragment creates the player and assigns it here, and the player's events come back through
 * playerCallback. That callback updates uiState and playbackPosition, and the fragment collects
 * both. The ready flag is set only by loadingState and decides whether play requests reach the
 * player.
 */
package template.editor

import androidx.lifecycle.viewModelScope
import app.decoder.ExoVideoPlayer
import app.decoder.PlayerProvider
import app.gallery.host.BaseViewModel
import app.media3.DurationFormatter
import app.util4.NetworkMonitor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class TemplatePreviewViewModel(
    val durationFormatter: DurationFormatter,
    private val playerProvider: PlayerProvider,
    val networkMonitor: NetworkMonitor,
) : BaseViewModel() {

    private var ready: Boolean = false

    var player: ExoVideoPlayer? = null

    val uiState = MutableStateFlow(TemplatePreviewUiState())

    val playbackPosition = MutableStateFlow(0L)

    var resumeOnStart: Boolean = true

    /**
     * Runs on Main. When not ready, a non-user request does nothing, and a user request starts
     * loadingState with its delay.
     */
    fun playInternal(userAction: Boolean) {
        viewModelScope.launch(Dispatchers.Main) {
            if (ready) {
                handlePlayPause(true)
            } else if (userAction) {
                loadingState(true)
            }
        }
    }

    /** The play click: plays once ready, else a user's click starts loading. */
    fun play(userAction: Boolean) = playInternal(userAction)

    /** The pause click stops playback and shows the play button. */
    fun pause(userAction: Boolean) = handlePlayPause(false)

    /**
     * uiState is updated even when player is null, and showPlay is always the opposite of playing.
     */
    fun handlePlayPause(playing: Boolean) {
        if (playing) {
            player?.apply {
                player.playWhenReady = true
            }
        } else {
            player?.apply {
                player.playWhenReady = false
            }
        }
        uiState.update { it.copy(error = false, showPlay = !playing) }
    }

    private fun updateState(error: Boolean) {
        uiState.update { it.copy(error = error, showPlay = true) }
    }

    /**
     * With withDelay, loading shows for 2000 ms with play hidden. Both paths then end with loading
     * false, error true, showPlay true and ready set.
     */
    private fun loadingState(withDelay: Boolean) {
        viewModelScope.launch {
            if (withDelay) {
                uiState.update { it.copy(loading = true, error = false, showPlay = false) }
                delay(2000)
            }
            uiState.update { it.copy(loading = false, error = true, showPlay = true) }
            ready = true
        }
    }

    /**
     * A single listener per view model, set on each new player the fragment creates.
     */
    val playerCallback = object : ExoVideoPlayer.Listener {
        override fun onPlay() {
            uiState.update { it.copy(error = false, showPlay = false) }
        }

        override fun onPause() {
            updateState(false)
        }

        override fun onVideoEnded() {
            handlePlayPause(false)
        }

        override fun onError(exception: Exception) {
            loadingState(false)
        }

        // This feeds the position flow that the fragment collects.
        override fun onVideoPlaying(playbackPosition: Long) {
            this@TemplatePreviewViewModel.playbackPosition.value = playbackPosition
        }
    }
}
