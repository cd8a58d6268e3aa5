package creation

import app.welvefen.WelveFenViewModel
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * The video editor's clearing of its current session before a new one starts: the session's
 * folders emptied, its draft left without a session, its players and thumbnails released.
 */
internal class ClearSessionBlock(
    completion: Continuation<Unit>?,
    private val viewModel: WelveFenViewModel,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.clearCurrentSession(null)
    }
}
