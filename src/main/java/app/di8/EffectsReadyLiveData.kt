package app.di8

import androidx.lifecycle.MediatorLiveData
import app.gallery.host.OnceValue

/**
 * Joins the editor's effect list and its source (the timeline's media): emits one event once both
 * have arrived and the list holds effects, so the restored effect can be selected and sought.
 */
class EffectsReadyLiveData : MediatorLiveData<OnceValue<Any?>>() {
    var effects: List<Any?> = emptyList()
    private var sourceReady = false

    fun onEffectsChanged(list: List<Any?>) {
        effects = list
        emitIfReady()
    }

    fun onSourceChanged(source: Any?) {
        sourceReady = source != null
        emitIfReady()
    }

    private fun emitIfReady() {
        if (sourceReady && effects.isNotEmpty()) value = OnceValue(effects)
    }
}
