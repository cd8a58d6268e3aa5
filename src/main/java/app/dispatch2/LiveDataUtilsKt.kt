package app.dispatch2

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

/** This LiveData's values without the nulls: a null value is not passed on. */
fun <T> LiveData<T>.nonNull(): LiveData<T & Any> {
    val result = MediatorLiveData<T & Any>()
    result.addSource(this) { value -> if (value != null) result.value = value }
    return result
}
