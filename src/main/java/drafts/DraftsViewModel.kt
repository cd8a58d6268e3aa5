package drafts

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import alert.dialog.AlertDialogHelper
import app.drafts.DraftEvent
import app.drafts.DraftsManager
import app.editor.state.SwitchLambda
import app.gallery.host.OnceValue
import app.gallery.host.PopupWindowFactory
import app.media3.Draft
import app.media3.DurationFormatter
import editor.effects.DateFormatHolder
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.debounce

/**
 * The drafts screen: the list of drafts as [DraftsManager] keeps it, and the events (remove, pick)
 * that the screen acts on.
 */
class DraftsViewModel(
    val popupFactory: PopupWindowFactory,
    private val draftsManager: DraftsManager,
    val draftNameProvider: DateFormatHolder,
    val durationFormatter: DurationFormatter,
    val dialogHelper: AlertDialogHelper,
) : ViewModel() {

    val events = MutableLiveData<OnceValue<DraftEvent>>()

    var viewDestroyed = false

    /** When set, the next list update waits two seconds (SwitchLambda 23 clears it). */
    var delayNextUpdate = false

    @OptIn(FlowPreview::class)
    @Suppress("UNCHECKED_CAST")
    val viewState: Flow<List<Draft>> =
        draftsManager.draftsFlow.debounce(timeoutMillis = SwitchLambda(23, this) as (List<Draft>) -> Long)

    fun setup(context: Context) {
        viewDestroyed = false
    }

    suspend fun deleteDraft(draft: Draft) = draftsManager.deleteDraft(draft)

    fun pickDraft(draft: Draft) {
        events.value = OnceValue(PickDraftEvent(draft))
    }
}
