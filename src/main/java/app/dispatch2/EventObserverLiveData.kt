package app.dispatch2

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData

class EventObserverLiveData<T> : MutableLiveData<T>() {

    fun observeEvents(
        owner: LifecycleOwner,
        observer: (Any?) -> Unit
    ) {
        observe(owner, EventObserver(0, observer))
    }
}
