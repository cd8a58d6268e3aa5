package editor.overlay

import android.text.Editable
import android.text.TextWatcher

/**
 * Keeps a text at most [maxLength] characters (longer input is cut at the end) and calls
 * [onChanged] after every change.
 */
class LimitedTextWatcher(private val maxLength: Int, private val onChanged: () -> Unit) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

    override fun afterTextChanged(s: Editable?) {
        // Cutting the text calls this again; the second call finds it short enough.
        if (s != null && s.length > maxLength) {
            s.delete(maxLength, s.length)
            return
        }
        onChanged()
    }
}
