package captions

import androidx.lifecycle.Observer

/**
 * A LiveData observer that hands each value to [onValue] (a screen's state handler). [kind] is the
 * number the screens give each of their observers; every kind hands the value on the same way.
 */
class ObserverAdapter(val kind: Int, private val onValue: (Any?) -> Any?) : Observer<Any?> {
    constructor(onValue: (Any?) -> Any?) : this(0, onValue)

    override fun onChanged(value: Any?) {
        onValue(value)
    }
}
