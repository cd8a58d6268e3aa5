package app.garnerex

import android.view.View

/**
 * A row click of [adapter] that hands [item] to the adapter's callback ([kind] 3: a colour swatch,
 * whose item is its colour).
 */
class ItemClickAction(private val item: Any?, private val kind: Int, private val adapter: ListItemAdapter) : (View) -> Any? {
    override fun invoke(view: View): Any? {
        @Suppress("UNCHECKED_CAST")
        (adapter.callback as (Any?) -> Any?).invoke(item)
        return Unit
    }
}
