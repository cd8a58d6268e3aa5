/*
 * Reports the assigned source's current value, or the constructor default while source is null;
 * sources attach only through observeSource, because addSource always throws.
 */
package app.livedata

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import app.dispatch2.EventObserver
import app.editor.state.SwitchLambda
import app.media.ModeFactory

internal class TransformedLiveData(private val defaultValue: Any?) :
    MediatorLiveData<Any>() {
    var source: LiveData<Any>? = null
    private val mapFunction = ModeFactory(2)
    private var cachedValue: Any? = defaultValue

    override fun <S> addSource(source: LiveData<S>, onChanged: Observer<in S>) {
        throw UnsupportedOperationException()
    }

    /**
     * Does not set source, which getValue reads on its own.
     */
    fun observeSource(source: LiveData<Any>) {
        val switcher = EventObserver(1, SwitchLambda(8, this))
        super.addSource(source, switcher)
    }

    override fun getValue(): Any? {
        // A null value from a set source is returned as null; the default applies only when source
        // itself is unset.
        val currentSource = source ?: return defaultValue
        val newValue = currentSource.value
        return newValue
    }
}
