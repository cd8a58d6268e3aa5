package app.livedata

import androidx.lifecycle.MutableLiveData

/** List helpers for live data. */
object ArrayUtils {
    /** Publishes a copy of [items] as [target]'s value (later changes to [items] don't reach its observers). */
    fun <T> update(target: MutableLiveData<List<T>>, items: List<T>) {
        target.value = items.toList()
    }
}
