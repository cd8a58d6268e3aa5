package adjust

import android.net.Uri
import app.media3.CheckableData
import app.prirenix.DownloadError
import app.prirenix.LoadingResult
import app.prirenix.PrireNixTheme
import app.prirenix.Progress
import app.prirenix.Success
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

/**
 * One download state of [theme]'s own track: its progress is shown, the downloaded file becomes
 * the theme's music, and a failure shows the download error.
 */
internal fun trackSetupCoroutine(owner: PrireNixManager, theme: PrireNixTheme, state: app.prirenix.PrireNixState) {
    when (state) {
        is Progress -> owner.uiStateFlow.update { it.copy(applyThemeProgress = state.progress) }
        is Success -> {
            owner.uiStateFlow.update { it.copy(applyThemeProgress = null) }
            owner.setTheme(theme, owner.createMusicEffect(theme, Uri.fromFile(state.file)), null, false)
        }
        is DownloadError -> owner.uiStateFlow.update {
            it.copy(applyThemeProgress = null, errorType = ErrorType.DOWNLOAD_RECOMMENDED_TRACK)
        }
    }
}

/**
 * Takes the themes that loading the clips gave: the repository and the screen get them and the
 * first (five are offered) is applied with its own track, downloaded, and the session is saved with them (the
 * recommended sounds are read from it); an error or no theme shows the loading error.
 */
internal class ThemesLoadedCollector(
    private val manager: PrireNixManager,
    private val scope: CoroutineScope
) : FlowCollector<LoadingResult> {
    override suspend fun emit(value: LoadingResult) {
        if (value.errorMessage != null || value.themes.isEmpty()) {
            manager.uiStateFlow.update { it.copy(loadingThemesState = null, errorType = ErrorType.LOAD_THEMES, isReady = true) }
            return
        }
        manager.prireNixRepository.items = value.themes
        manager.themes = value.themes.take(5)
        val first = manager.themes.getOrNull(manager.themeIndex ?: -1) ?: manager.themes.first()
        manager.uiStateFlow.update { state ->
            state.copy(
                loadingThemesState = null,
                errorType = null,
                themes = manager.themes.map { CheckableData(it, it == first) }
            )
        }
        themeSetupCoroutine(false, manager, first)
        manager.saveTheme()
    }
}
