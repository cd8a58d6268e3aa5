package app.activityresult

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.contract.IntentResultContract
import app.utils.AppUtils

/**
 * The **LifecycleEventObserver** that registers the [callback] for the [key] in the [registry]
 * when the observed lifecycle starts, removes it when it stops and unregisters the [key]
 * when it is destroyed.
 */
class ResultCallbackObserver(
    val registry: ResultDispatcher,
    val key: String,
    val callback: ResultCallback<Any?>,
    val contract: IntentResultContract<Any?, Any?>
) : LifecycleEventObserver {

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {

        if (Lifecycle.Event.ON_START == event) {
            // When we're in a ON_START event, we should register our callback
            val key = this.key
            val registry = this.registry
            val states = registry.callbacks
            val extras = registry.savedState
            val pendingResults = registry.pendingResults
            // The callback is stored before any pending result is delivered, so it is already
            // registered when it receives one.
            states[key] = CallbackEntry(contract, callback)
            if (pendingResults.containsKey(key)) {
                val result = pendingResults[key]
                // Removing the entry before delivery means each pending result reaches a callback
                // only once.
                pendingResults.remove(key)
                callback.onResult(result)
            }
            // Saved-state entries hold a raw ActivityResult, which still goes through the
            // contract. Pending results are passed on unchanged.
            val parcelable = AppUtils.getParcelableCompat(key, extras) as ActivityResult?
            if (parcelable != null) {
                extras.remove(key)
                callback.onResult(contract.parseResult(parcelable.resultCode, parcelable.data))
            }
        } else if (Lifecycle.Event.ON_STOP == event) {
            // Stopping drops only the callback. The key stays registered until ON_DESTROY.
            registry.callbacks.remove(key)
        } else if (Lifecycle.Event.ON_DESTROY == event) {
            key.let(registry::unregister)
        }
    }
}
