/*
 * Immutable snapshot of the screen's themes, sounds, progress, error and playback text, replaced
 * through copy.
 */
package ui.prirenix

import adjust.ErrorType
import adjust.LoadingThemesState
import app.media3.CheckableData
import app.prirenix.PrireNixTheme

data class PrireNixUiState(
    val loadingThemesState: LoadingThemesState?,
    val applyThemeProgress: Int?,
    val errorType: ErrorType?,
    @JvmField
    val playingTrackInfo: String?,
    val durationText: String,
    val themes: List<CheckableData<PrireNixTheme>>,
    val recommendedSounds: List<PrireNixTrackState>,
    val scrollToFirstRecommendedSoundTrack: Boolean,
    val showPlayButton: Boolean,
    val recommendedSoundInProgress: Boolean
)
