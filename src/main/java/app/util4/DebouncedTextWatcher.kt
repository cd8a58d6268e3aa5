/*
 * Debounces edits to an EditText: each change cancels the pending callback and each completed edit
 * schedules it again after delayMillis, so the callback gets the trimmed text only once typing
 * pauses that long. Detaching the view cancels any pending call.
 */
package app.util4

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText

class DebouncedTextWatcher(
    val delayMillis: Long,
    val callback: (String) -> Unit,
    val textView: EditText
) : TextWatcher {
    /**
     * Reads the text when it runs, not when the edit happened, and passes an empty string for null
     * text.
     */
    val pendingRunnable = Runnable {
        val query = textView.text?.trim()?.toString() ?: ""
        callback(query)
    }
    val attachListener = object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {}

        override fun onViewDetachedFromWindow(v: View) {
            textView.removeCallbacks(pendingRunnable)
        }
    }

    init {
        textView.addOnAttachStateChangeListener(attachListener)
    }

    override fun afterTextChanged(s: Editable?) {
        // onTextChanged has already removed the earlier post, so at most one run stays pending.
        textView.postDelayed(pendingRunnable, delayMillis)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        textView.removeCallbacks(pendingRunnable)
    }
}
