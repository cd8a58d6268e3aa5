/*
 * Watches text changes according to kind. Kind 0 drives an AutoSizeEditText's resizing. Other
 * kinds show a binding's tertiaryView only while the text is non-empty. For kind 0,
 * beforeTextChanged saves the old text and onTextChanged applies autosize, both skipped while
 * skipAutoSize is set.
 */
package app.ui.search

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import app.databinding.OverlayRowBinding
import com.fenriro.sdk.core.ui.widget.AutoSizeEditText

class SearchTextWatcher(val kind: Int, val view: Any) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {
        when (kind) {
            // Kind 0 does all its work before and during the change.
            0 -> {}
            1 -> {
                // The clear button is only shown while there is text to clear.
                val binding = view as OverlayRowBinding
                val clearButton: View = binding.tertiaryView as AppCompatImageButton
                clearButton.visibility = if (s.isNullOrEmpty()) View.GONE else View.VISIBLE
            }

            else -> {
                // Other kinds expect tertiaryView to be an AppCompatImageView, not a button; a
                // null or empty text hides it.
                val binding = view as OverlayRowBinding
                val deleteButton: View = binding.tertiaryView as AppCompatImageView
                deleteButton.visibility = if (s.isNullOrEmpty()) View.GONE else View.VISIBLE
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        when (kind) {
            0 -> {
                val editText = view as AutoSizeEditText
                // s.toString() on a null s stores the string "null".
                if (!editText.skipAutoSize) editText.previousText = s.toString()
            }

            else -> {}
        }
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        when (kind) {
            0 -> {
                val editText = view as AutoSizeEditText
                if (!editText.skipAutoSize) editText.applyAutoSize()
                // Clearing the flag after every change means skipAutoSize suppresses only the next
                // single edit.
                editText.skipAutoSize = false
            }

            else -> {}
        }
    }
}
