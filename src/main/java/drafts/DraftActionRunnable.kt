/*
 * Runs one operation on a single draft, chosen by its type: type 0 deletes the draft in the
 * background, type 1 asks the view model to pick it, and any other type posts a RemoveDraftEvent
 * to the view model's events.
 */
package drafts

import android.util.Log
import androidx.lifecycle.viewModelScope
import app.media3.Draft
import app.hardware.DispatcherHolder
import app.gallery.host.OnceValue
import kotlinx.coroutines.launch
import app.util4.SdkLog
import app.utils.LogConfig

/**
 * Action on a draft: remove it (type 0), pick it (type 1) or request its removal (other types).
 */
class DraftActionRunnable(
    private val fragment: DraftsFragment,
    private val draft: Draft,
    private val type: Int,
) : () -> Unit {

    /**
     * Without a type argument, the action defaults to deletion (type 0).
     */
    constructor(draft: Draft, fragment: DraftsFragment) : this(fragment, draft, 0)

    override fun invoke() {
        when (type) {
            0 -> {
                val message = "Remove draft = $draft"
                Log.d(DraftsFragment.TAG, message)
                if (LogConfig.instance != null) {
                    SdkLog.log(DraftsFragment.TAG, message)
                }
                val viewModel = fragment.viewModel
                // Deletion runs on the background dispatcher inside the view model's scope, so it
                // is not tied to the fragment's view.
                viewModel.viewModelScope.launch(DispatcherHolder.dispatchers.background) {
                    viewModel.deleteDraft(draft)
                }
            }

            1 -> fragment.viewModel.pickDraft(draft)

            else -> {
                val viewModel = fragment.viewModel
                viewModel.events.value = OnceValue(RemoveDraftEvent(draft))
            }
        }
    }
}
