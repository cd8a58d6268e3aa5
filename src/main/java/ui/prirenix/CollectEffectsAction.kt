/*
 * Mirrors the manager's recommended-sound state into this view model's UI state. On each emission
 * with a non-empty sound list, it finds the track being downloaded and the one playing, passes on
 * the playing track's volume and builds a current/full duration text. It then copies these into
 * _uiState and, last, runs any duration callback the emitted state carries.
 */
package ui.prirenix

import kotlinx.coroutines.flow.update

private suspend fun PrireNixViewModel.collectEffectsAction() {
    prireNixManager._uiStateFlow
        .collect { state ->
            if (state.recommendedSounds.isNotEmpty()) {
                // The title of the first in-progress download becomes playingTrackInfo, or null
                // when nothing is downloading.
                val processedTrack = state.recommendedSounds.find { item ->
                    item.downloadStateType?.isProgress == true
                }
                val playingTrack = state.recommendedSounds.find { item -> item.isPlaying }
                setSelectedRecommendedSoundVolume(playingTrack?.track?.volume)
                var durationText: String? = null
                val currentDuration = playingTrack?.track?.currentDuration ?: 0L
                val fullDuration = playingTrack?.track?.fullDuration ?: 0L
                // Both values must be positive, e.g. current 0 at the start leaves the text null,
                // and orEmpty turns that into "".
                if (fullDuration > 0L && currentDuration > 0L) {
                    // show duration text like 00:00/00:00
                    durationText = "${currentDuration.formatDuration()}/${fullDuration.formatDuration()}"
                }
                _uiState.update {
                    it.copy(
                        recommendedSounds = state.recommendedSounds,
                        scrollToFirstRecommendedSoundTrack = false,
                        showPlayButton = state.showPlayButton,
                        playingTrackInfo = processedTrack?.track?.title,
                        durationText = durationText.orEmpty(),
                        recommendedSoundInProgress = prireNixManager.isRecommendedSoundActive
                    )
                }
                // Invoked only after _uiState has been updated.
                state.durationUpdateAction?.let { it() }
            }
        }
}
