package adjust

import app.audio.AudioItem
import app.media3.CheckableData
import app.prirenix.PrireNixTheme
import ui.prirenix.PrireNixTrackState

/**
 * The AI clipping screen's state as PrireNixManager keeps it: the themes and the applied one, the
 * music on it, the recommended tracks, loading and applying progress, the last error and the
 * player's requests. A null field means absent.
 */
data class PrireNixState(
    val loadingThemesState: LoadingThemesState? = null,
    val progress: Progress = Progress(0, 100),
    val theme: PrireNixTheme? = null,
    val themes: List<CheckableData<PrireNixTheme>> = emptyList(),
    val audioItem: AudioItem? = null,
    val tracks: List<PrireNixTrackState> = emptyList(),
    val errorType: ErrorType? = null,
    val applyThemeProgress: Int? = null,
    val event: Any? = null,
    val dialog: Any? = null,
    val isPreview: Boolean = false,
    val isReady: Boolean = false,
    val playRequested: Boolean = false,
    val isPlayDisabled: Boolean = false,
    val videoVolume: Float = 1f,
    val musicVolume: Float = 1f,
    val scrollToFirstRecommendedSoundTrack: Boolean = false,
) {
    /** Themes are loading while a loading state is shown. */
    fun isLoading(): Boolean = loadingThemesState != null

    /** The music on the applied theme. */
    val selectedEffect: AudioItem? get() = audioItem

    /** The recommended tracks shown. */
    val recommendedTracks: List<PrireNixTrackState> get() = tracks
}

/** How far the themes' loading has come, out of [totalProgress]. */
data class Progress(val progress: Int, val totalProgress: Int)
