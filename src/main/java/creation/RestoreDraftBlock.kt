package creation

import app.media3.Draft
import app.welvefen.WelveFenViewModel
import com.fenriro.sdk.ve.flow.WelveFenActivity
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * The video editor's opening of a saved [draft] that [activity] was handed: it becomes the current
 * draft, its session loaded as an existing one.
 */
internal class RestoreDraftBlock(
    completion: Continuation<Unit>?,
    private val viewModel: WelveFenViewModel,
    private val activity: WelveFenActivity,
    private val draft: Draft,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.setCurrentDraft(draft, false)
    }
}
