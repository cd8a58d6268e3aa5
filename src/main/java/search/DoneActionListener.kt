package search

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView

/**
 * Hands the keyboard's Done action of a search field to [handle], whose result says whether the
 * action was consumed; other actions are left to the field. [kind] tells which search view set it
 * (0 the editor's, 1 the music library's); both handle Done the same way.
 */
class DoneActionListener(
    private val handle: () -> Boolean,
    private val kind: Int
) : TextView.OnEditorActionListener {
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean =
        if (actionId == EditorInfo.IME_ACTION_DONE) handle() else false
}
