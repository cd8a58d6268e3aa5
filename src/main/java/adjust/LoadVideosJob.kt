/*
 * Shows the theme-loading screen with the first two tracks' source URIs at 0 progress, then loads
 * themes from the tracks on the IO dispatcher. Each emitted result goes to ThemesLoadedCollector,
 * and errors raised while loading are passed to ErrorHandler inside the flow.
 */
package adjust

import android.net.Uri
import app.prirenix.ErrorHandler
import app.prirenix.TracksLoader
import kotlinx.coroutines.CoroutineScope
import app.track.VideoRecordRange
import io.ion.app.R
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.update

internal suspend fun loadVideosJob(
    tracks: List<VideoRecordRange>,
    manager: PrireNixManager,
    scope: CoroutineScope
) {
    // With no tracks the first URI falls back to Uri.EMPTY, while the second stays null when fewer
    // than two tracks exist.
    val uriA = tracks.getOrNull(0)?.sourceUri ?: Uri.EMPTY
    val uriB = tracks.getOrNull(1)?.sourceUri
    manager.uiStateFlow.update {
        it.copy(
            loadingThemesState = LoadingThemesState(
                mediaPair = Pair(uriA, uriB),
                progressText = manager.context.getString(R.string.bnb_ai_clipping_loading_themes, 0)
            ),
            isReady = false
        )
    }
    manager.isReady = true
    val loader = TracksLoader(tracks, manager.prireNixRepository, manager.isReady, manager.context, scope)
    val errorHandler = ErrorHandler()
    flow { loader.load(this) }.catch { errorHandler.handle(this, it) }
        .flowOn(Dispatchers.IO).collect(ThemesLoadedCollector(manager, scope))
}
