package creation

import android.os.Bundle
import app.welvefen.ResolveSourcesJob
import app.welvefen.WelveFenViewModel
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * The video editor's start of a session from the media the gallery handed it: the view model's
 * pending sources are resolved and the result posted to its load events with [extras].
 */
internal class StartSessionBlock(
    completion: Continuation<Unit>?,
    private val viewModel: WelveFenViewModel,
    private val extras: Bundle,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        ResolveSourcesJob(viewModel, extras).run()
    }
}
