/*
 * Turns values from several manager flows into uiStateFlow updates. The constructor's type picks
 * how each value is read. Handlers read the manager's theme, selected effect and recommended
 * tracks, and rebuild whole PrireNixTrackState lists through copy. A successful download goes
 * further and calls setTheme with a new recommended sound effect built from the downloaded file.
 */
package adjust

import android.net.Uri
import android.util.Log
import app.prirenix.PrireNixTrack
import app.prirenix.DownloadError
import app.prirenix.Progress
import app.prirenix.Success
import app.effects.media.DownloadStateType
import app.errors.UnknownStateException
import app.util4.SdkLog
import app.utils.LogConfig
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update
import ui.prirenix.PrireNixTrackState
import io.ion.app.R

// type 0: theme loading progress, 1: recommended tracks, 2: recommended track download states
class RecommendedTrackCollector(
    private val owner: PrireNixManager,
    private val type: Int
) : FlowCollector<Any?> {

    /**
     * Any type other than 0 or 1 goes to download-state handling; values are cast unchecked, so a
     * payload of the wrong kind for the type throws ClassCastException.
     */
    override suspend fun emit(value: Any?) = when (this.type) {
        0 -> handleLoadingThemes(value)
        1 -> handleRecommendedTracks(value)
        else -> handleRecommendedTracksDownloadState(value)
    }

    private fun handleLoadingThemes(value: Any?) {
        val progress = value as Int
        owner.uiStateFlow.update {
            // Themes are cleared and ready is false; the progress text appears only if a loading
            // state already exists, as loadVideosJob sets it, since a null loadingThemesState
            // stays null.
            it.copy(
                loadingThemesState = it.loadingThemesState?.copy(
                    progressText = owner.context.getString(R.string.bnb_ai_clipping_loading_themes, progress)
                ),
                themes = emptyList(),
                isReady = false
            )
        }
    }

    private fun handleRecommendedTracks(value: Any?) {
        val tracks = value as List<*>
        val current = owner.theme
        // Without a selected theme the list is dropped and only logged, to Logcat and also to
        // SdkLog when LogConfig has a sink.
        if (current == null) {
            Log.w("PrireNixManager", "Cannot load recommended sound tracks: theme is not selected")
            if (LogConfig.sink != null) {
                SdkLog.log("PrireNixManager", "Cannot load recommended sound tracks: theme is not selected")
            }
        } else {
            "Handle recommended sound tracks = ${tracks.size} "
            owner.uiStateFlow.update { state ->
                val selectedEffect = owner.selectedEffect
                val typedTracks = tracks.map { track ->
                    val currentTrack = track as PrireNixTrack
                    // A track counts as selected and DONE when its URL equals the selected
                    // effect's source track URL; every other track is IDLE and not selected.
                    val isSelected = currentTrack.trackUrl == selectedEffect?.sourceTrackUrl
                    PrireNixTrackState(
                        if (isSelected) DownloadStateType.DONE else DownloadStateType.IDLE,
                        isSelected,
                        currentTrack
                    )
                }
                state.copy(
                    tracks = typedTracks,
                    isReady = true
                )
            }
        }
    }

    private fun handleRecommendedTracksDownloadState(value: Any?) {
        "Handle recommended sound download state : $value"
        // The list read here is taken before update and replaces state.tracks in each branch; an
        // empty list means the event is only logged, and a value of any unhandled kind throws
        // UnknownStateException with the collector type.
        val tracks = owner.uiState.recommendedTracks
        if (tracks.isEmpty()) {
            LogConfig.warn(
                tag = "PrireNixManager",
                message = "Cannot apply download state: missing recommended sound tracks!"
            )
        } else when (value) {
            is Progress -> handleTrackDownloadProgress(value, tracks)
            is DownloadError -> handleTrackDownloadFailure(value, tracks)
            is Success -> handleTrackDownloadSuccess(value, tracks)
            else -> throw UnknownStateException(type)
        }
    }

    /**
     * Only the track whose id matches shows IN_PROGRESS, and all others reset to IDLE, so one
     * download shows at a time; for example, progress for id 7 over tracks 3, 7, 9 gives IDLE,
     * IN_PROGRESS, IDLE.
     */
    private fun handleTrackDownloadProgress(value: Progress, tracks: List<PrireNixTrackState>) {
        val uiState = owner.uiStateFlow
        uiState.update { state ->
            state.copy(tracks = tracks.map { item ->
                item.copy(
                    downloadStateType = if (item.track.id == value.trackId) DownloadStateType.IN_PROGRESS else DownloadStateType.IDLE
                )
            })
        }
    }

    /**
     * Sets the recommended-track download error and resets every track to IDLE, including one that
     * was already DONE.
     */
    private fun handleTrackDownloadFailure(value: DownloadError, tracks: List<PrireNixTrackState>) {
        LogConfig.warn("PrireNixManager", "Error while downloading track: ${value.message}")
        owner.uiStateFlow.update { state ->
            state.copy(
                errorType = ErrorType.DOWNLOAD_RECOMMENDED_TRACK,
                tracks = tracks.map {
                    it.copy(
                        downloadStateType = DownloadStateType.IDLE
                    )
                }
            )
        }
    }

    /**
     * A downloaded file is ignored, apart from a warning, when no theme is set.
     */
    private fun handleTrackDownloadSuccess(value: Success, tracks: List<PrireNixTrackState>) {
        val currentTheme = owner.theme
        if (currentTheme == null) {
            LogConfig.warn(
                tag = "PrireNixManager",
                message = "Cannot apply downloaded recommended sound: no theme!"
            )
        } else {
            // The matching track becomes DONE and playing; the rest become IDLE and stop playing.
            val updatedTracks = tracks.map { item ->
                val isMatch = item.track.id == value.trackId
                item.copy(
                    downloadStateType = if (isMatch) DownloadStateType.DONE else DownloadStateType.IDLE,
                    isPlaying = isMatch
                )
            }
            // The music effect is built from the file's Uri and the updated list, and setTheme
            // gets that same list with preview off.
            owner.setTheme(
                theme = currentTheme,
                music = owner.createRecommendedSoundEffect(
                    theme = currentTheme,
                    tracks = updatedTracks,
                    trackId = value.trackId,
                    file = Uri.fromFile(value.file)
                ),
                tracks = updatedTracks,
                preview = false
            )
        }
    }
}
