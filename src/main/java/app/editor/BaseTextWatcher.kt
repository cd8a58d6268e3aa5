package app.editor

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import java.lang.ref.WeakReference

/**
 * Keeps an edit field's text within [maxLength] characters: text that grows longer is cut back to
 * its first [maxLength] characters, with the cursor at its end. Subclasses add their own reactions
 * and call through to onTextChanged.
 */
open class BaseTextWatcher(editText: EditText, private val maxLength: Int) : TextWatcher {
    val textRef = WeakReference(editText)

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        val editText = textRef.get() ?: return
        if (s != null && s.length > maxLength) {
            editText.setText(s.subSequence(0, maxLength))
            editText.setSelection(maxLength)
        }
    }

    override fun afterTextChanged(s: Editable?) = Unit
}
