package app.observers

import androidx.lifecycle.Observer

/** An observer that hands each value to [function]. */
class FunctionObserver(private val function: (Any?) -> Any?) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        function(value)
    }
}
