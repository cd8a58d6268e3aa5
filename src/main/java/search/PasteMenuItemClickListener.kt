package search

import android.view.MenuItem
import com.fenriro.sdk.core.ui.widget.EditorSearchView

/**
 * The search field's Paste menu item: puts [text] in [searchView] in place of its text. [kind] 0
 * is the editor's search view, the only one that offers it.
 */
class PasteMenuItemClickListener(
    private val text: CharSequence,
    private val searchView: EditorSearchView,
    private val kind: Int
) : MenuItem.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem): Boolean {
        searchView.setText(text.toString())
        return true
    }
}
