package app.ui.trim

import app.ui.search.TimeChangeListener
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import kotlinx.coroutines.flow.update
import ui.prirenix.PrireNixFragment

/**
 * Takes the AI clipping track cut view's moves into the adjusted track: a new trim start becomes
 * the track's start position and the music effect's start, and the cursor time its playback
 * position. Cancelling restores the default position (PrireNixViewModel.handleAdjustTrackResult).
 */
class TimeListener(val fragment: PrireNixFragment) : TimeChangeListener {

    override fun onTrimRangeChanged(startMs: Long, endMs: Long, byUser: Boolean) {
        val manager = fragment.viewModel.prireNixManager
        manager.selectedEffectFlow.update { it?.copy(startPosition = startMs) }
        manager.uiStateFlow.update { state ->
            val music = state.audioItem as? EditorMusicEffect ?: return@update state
            state.copy(audioItem = music.copy(startOnSourceMs = startMs))
        }
    }

    override fun onPlaybackTimeChanged(position: Long) {
        fragment.viewModel.prireNixManager.selectedEffectFlow.update { it?.copy(playbackPosition = position) }
    }
}
