/*
 * Dispatches each value to one of five fragment reactions, chosen by the kind fixed at
 * construction. The reactions hand effect state to the overlay view, show a snackbar for an event,
 * or test whether a view lies outside the overlay's frame, board and title. The others pass a
 * chosen track to the fragment or restart view-model jobs for an enable flag. Every branch casts
 * its argument to the type it expects, so a value of the wrong type throws ClassCastException.
 */
package app.editor3

import android.view.View
import androidx.lifecycle.viewModelScope
import app.dispatch2.makeTintedSnackbar
import app.hardware.DispatcherHolder
import app.gallery.host.OnceValue
import app.media3.TrackData
import kotlinx.coroutines.launch
import kotlin.coroutines.EmptyCoroutineContext

class EditorActionHandler(
    private val owner: EditorFragment,
    private val kind: Int
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                val state = p1 as AppliedEffectsState
                owner.binding.overlayView.i(state)
                return Unit
            }
            1 -> {
                val event = p1 as OnceValue<*>
                if (event.take() != null) {
                    makeTintedSnackbar(owner.binding.editorParentView, owner.getString(2131952039))
                }
                return Unit
            }
            2 -> {
                val view = p1 as View
                // Works as a predicate: the frame, board or title view gives false, and any other
                // view gives true.
                return view != owner.binding.overlayView.binding.frame && view != owner.binding.overlayView.binding.board && view != owner.binding.overlayView.binding.toolbarBinding.title
            }
            3 -> {
                val track = p1 as TrackData
                owner.onResult(track)
                return Unit
            }
            else -> {
                val enabled = p1 as Boolean
                val viewModel = owner.viewModel

                // Only a true flag cancels the previous load job and starts resetStateAfterDelay
                // in a new one; the effects job below is started for both true and false.
                if (enabled) {
                    val job = viewModel.loadJob
                    if (job != null) {
                        job.cancel(null)
                    }
                    viewModel.loadJob = viewModel.viewModelScope.launch(EmptyCoroutineContext) {
                        resetStateAfterDelay(viewModel)
                    }
                }

                val disp = DispatcherHolder.dispatchers.background
                viewModel.thumbsJob = viewModel.viewModelScope.launch(disp) {
                    applyEffects(viewModel, enabled)
                }

                return Unit
            }
        }
    }
}
