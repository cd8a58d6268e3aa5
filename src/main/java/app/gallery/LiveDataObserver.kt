package app.gallery

import androidx.lifecycle.Observer

/** Hands each value that a LiveData delivers to [delegate] (kind 7: every value, as it comes). */
class LiveDataObserver(val kind: Int, val delegate: (Any?) -> Unit) : Observer<Any?> {
    override fun onChanged(value: Any?) = delegate(value)
}
