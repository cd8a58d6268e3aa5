/*
 * Adds observer to dispatcher's observer set when the lifecycle rises to state, takes it out of
 * the set when the lifecycle drops below state, and removes it from dispatcher entirely on
 * destroy. Both the add and the set removal run the dispatcher's runnable afterwards.
 */
package app.view

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.captions2.CaptionsViewModel

public class StateDispatchObserver(
    public val dispatcher: CameraMessageTarget,
    public val state: Lifecycle.State,
    public val observer: CaptionsViewModel,
) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        val run = dispatcher.runnable
        val observers = dispatcher.observers

        // Event that brings the lifecycle up to the target state
        val stateMatch = when(state) {
            Lifecycle.State.CREATED -> Lifecycle.Event.ON_CREATE
            Lifecycle.State.STARTED -> Lifecycle.Event.ON_START
            Lifecycle.State.RESUMED -> Lifecycle.Event.ON_RESUME
            else -> null
        }

        if (event == stateMatch) {
            observers.add(observer)
            run.run()
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            dispatcher.removeObserver(observer)
        } else if (event == Lifecycle.Event.downFrom(state)) {
            observers.remove(observer)
            run.run()
        }
    }
}
