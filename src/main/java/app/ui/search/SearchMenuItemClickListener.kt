/*
 * Puts a fixed text into a search view when a menu item is clicked. An EditorSearchView is used
 * for kind 0 and a MusicLibrarySearchView for any other kind. Each branch returns true, so every
 * click is reported as handled.
 */
package app.ui.search

import android.view.MenuItem
import androidx.constraintlayout.widget.ConstraintLayout
import com.fenriro.sdk.garnerex.ui.musiclibrary.widget.MusicLibrarySearchView
import com.fenriro.sdk.core.ui.widget.EditorSearchView

class SearchMenuItemClickListener(val text: CharSequence, val view: ConstraintLayout, val kind: Int) : MenuItem.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem): Boolean {
        when (kind) {
            0 -> {
                val searchView = view as EditorSearchView
                val query = text.toString()
                val maxLength = searchView.maxLength
                // Longer queries are cut down to the view's maximum length.
                if (query.length > maxLength) {
                    // With maxLength 5, "playlist" becomes "playl".
                    searchView.setText(query.substring(0 until maxLength))
                } else searchView.setText(query)
                return true
            }

            else -> {
                val searchView = view as MusicLibrarySearchView
                searchView.setText(text.toString())
                return true
            }
        }
    }
}

/**
 * Assigns the text property, so both branches can call setText in the same way.
 */
private fun MusicLibrarySearchView.setText(value: String) {
    text = value
}
