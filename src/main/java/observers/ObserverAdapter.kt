package observers

import androidx.lifecycle.Observer

/**
 * An observer that keeps [source] active for as long as it observes it (a view model's own state it
 * observes forever); the values themselves are read by the screens.
 */
class ObserverAdapter(val kind: Int, val source: Any?) : Observer<Any?> {
    override fun onChanged(value: Any?) {
    }
}
