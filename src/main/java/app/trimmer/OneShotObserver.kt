package app.trimmer

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import kotlin.jvm.internal.Ref

/**
 * Trigger the [onChange] handler, for one time only, if the new value is different from
 * [initialValue]; the observer then removes itself from [liveData].
 */
internal class OneShotObserver(
    private val initialValue: Any?,
    private val changedFlag: Ref.BooleanRef,
    private val liveData: LiveData<Long?>,
    private val onChange: InitLambda
) : Observer<Long?> {
    /**
     * The flag is set and the observer removed before onChange runs, so a value emitted from
     * inside onChange cannot trigger it again.
     */
    override fun onChanged(value: Long?) {
        if (value != initialValue) {
            changedFlag.element = true
            liveData.removeObserver(this)
            onChange()
        }
    }
}
