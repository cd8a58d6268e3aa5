// A shortened, merged interface (listeners.StateListener, not served): told that a state changed.
package listeners

interface StateListener {
    fun onUpdate()
}
