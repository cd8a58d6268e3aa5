/*
 * Text watcher for a poll option field, capped at editor_option_max_length; before each change it
 * passes the field, when textRef still yields it, and the old text to a helper.
 */
package editor.overlay

import android.widget.EditText
import app.editor.BaseTextWatcher
import com.fenriro.sdk.veui.R
import io.sentry.config.a_2

class PollOptionTextWatcher(pollOption: EditText) : BaseTextWatcher(pollOption, pollOption.context.resources.getInteger(R.integer.editor_option_max_length)) {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        super.beforeTextChanged(s, start, count, after)
        val text = textRef.get()
        if (text != null) {
            a_2.a(text, s)
        }
    }
}
