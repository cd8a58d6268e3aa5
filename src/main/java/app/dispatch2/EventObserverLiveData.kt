package app.dispatch2

import androidx.fragment.app.h0_2
import androidx.lifecycle.V_2

class EventObserverLiveData : V_2() {

    fun observeEvents(
        owner: h0_2,
        observer: (Any?) -> Unit
    ) {
        e(owner, EventObserver(0, observer))
    }
}
