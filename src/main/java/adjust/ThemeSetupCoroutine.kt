/*
 * Clears the theme loading state, and for previews also mutes the video and drops the play
 * request. It then passes each observed track state to trackSetupCoroutine, and collect keeps
 * suspending until that flow ends.
 */
package adjust

import app.prirenix.PrireNixTheme
import kotlinx.coroutines.flow.update

internal suspend fun themeSetupCoroutine(
    isPreview: Boolean,
    owner: PrireNixManager,
    theme: PrireNixTheme,
) {
    if (isPreview) {
        owner.saveVideoVolume(0f)
        owner.uiStateFlow.update { state -> state.copy(loadingThemesState = null, playRequested = false) }
    } else {
        owner.uiStateFlow.update { state -> state.copy(loadingThemesState = null) }
    }

    owner.prireNixRepository.observeTrack(theme.trackId, theme.trackUrl)
        .collect { audioState ->
            trackSetupCoroutine(owner, theme, audioState)
        }
}
