package app.callbacks

import android.view.View
import app.garnerex.BrowseItemAdapter

/**
 * Click handlers of the music browser's rows, selected by kind. Kind 15 hands a browse row's item
 * to its adapter's click handler.
 */
class QueryChangeHandler(private val kind: Int, private val owner: Any, private val item: Any?) : (View) -> Any? {
    override fun invoke(view: View): Any? {
        when (kind) {
            15 -> (owner as BrowseItemAdapter).onClick(item)
        }
        return Unit
    }
}
