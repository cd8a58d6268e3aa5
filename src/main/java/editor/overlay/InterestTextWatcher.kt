/*
 * Handles edits in an interest text field. After the base watcher's length-capped handling, it
 * passes the text to a helper and refreshes the view. It then starts a new search for any
 * non-empty query, and lets the done button reflect whether the field holds text.
 */
package editor.overlay

import androidx.appcompat.widget.AppCompatEditText
import androidx.lifecycle.viewModelScope
import app.answers.InteractionOnVideoFragment
import app.answers.InterestLoadCoroutine
import app.editor.BaseTextWatcher
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.ui.widget.InterestView
import com.google.android.gms.internal.measurement.Z1_2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class InterestTextWatcher(val interestView: InterestView, text: AppCompatEditText) : BaseTextWatcher(text, text.resources.getInteger(R.integer.interest_max_length)) {
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        super.onTextChanged(s, start, before, count)

        Z1_2.a(interestView.e.interestEditView, s)
        interestView.d()
        val queryListener = interestView.w
        if (queryListener != null) {
            val query = s?.toString()
            val viewModel = (queryListener as InteractionOnVideoFragment).viewModel
            if (!query.isNullOrEmpty()) {
                // The previous search job is cancelled before the next one launches on the IO
                // dispatcher; an empty query launches nothing and leaves any earlier job as it is.
                viewModel.loadJob?.cancel(null)
                viewModel.loadJob = viewModel.viewModelScope.launch(Dispatchers.IO) {
                    InterestLoadCoroutine(viewModel, query)
                }
            }
        }
        val enable = !s.isNullOrEmpty()
        (interestView.v as InteractionOnVideoFragment?)?.setDoneButtonAlpha(enable)
    }
}
