package overlay

import android.widget.EditText
import app.editor.BaseTextWatcher
import com.fenriro.sdk.veui.ui.widget.QuestionView

/**
 * The question card's text watcher: keeps the edited field within [maxLength] characters and tells
 * the card's ready listener whether the field has text, as the card does when its params are set.
 */
class PhotoEditorViewModel(val questionView: QuestionView, editText: EditText, maxLength: Int) : BaseTextWatcher(editText, maxLength) {
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        super.onTextChanged(s, start, before, count)
        questionView.readyListener?.setDoneButtonAlpha(!s.isNullOrEmpty())
    }
}
