package adjust

import Kf.B_2
import android.net.Uri
import app.prirenix.ErrorHandler
import app.prirenix.TracksLoader
import kotlinx.coroutines.CoroutineScope as LifecycleScope
import app.player.PlayerHolder
import app.track.VideoRecordRange
import io.sentry.h1_2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.update

internal suspend fun loadVideosJob(
    tracks: List<VideoRecordRange>,
    manager: PrireNixManager,
    scope: LifecycleScope
) {
    // The first URI falls back to Uri.EMPTY, but the second stays null when there is only one
    // range.
    val uriA = tracks.getOrNull(0)?.sourceUri ?: Uri.EMPTY
    val uriB = tracks.getOrNull(1)?.sourceUri
    // The message starts at 0 and the UI stays not ready until the themes arrive.
    manager.uiStateFlow.update {
        it.copy(
            loadingThemesState = LoadingThemesState(
                mediaPair = Pair(uriA, uriB),
                message = manager.context.getString(R.string.bnb_ai_clipping_loading_themes, 0)
            ),
            isReady = false
        )
    }
    manager.isReady = true
    h1_2(
        20,
        PlayerHolder(TracksLoader(tracks, manager.prireNixRepository, manager.isReady, manager.context, scope, null)),
        ErrorHandler(3, null)
    ).flowOn(Dispatchers.IO).collect(B_2(5, manager, scope))
}
