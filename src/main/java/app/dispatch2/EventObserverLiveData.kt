/*
 * Subscribes a callback to this MediatorLiveData for the owner's lifecycle, wrapping it in
 * EventObserver(0, observer).
 */
package app.dispatch2

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MediatorLiveData

class EventObserverLiveData<T> : MediatorLiveData<T>() {

    fun observeEvents(
        owner: LifecycleOwner,
        observer: (Any?) -> Unit
    ) {
        observe(owner, EventObserver(0, observer))
    }
}
