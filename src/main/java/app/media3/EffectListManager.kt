/*
 * Keeps the effect list shown to the user and publishes it as checkable items through LiveData,
 * together with whether a real effect is selected. setEffects rebuilds the list, always with the
 * none effect first, and then publishes; a failed load publishes the current list again. Selection
 * starts at the none effect. logEvent sends effect-screen analytics through the injected
 * dispatcher.
 */
package app.media3

import analytics.events.EffectScreenEvent
import analytics.events.ExternalEventDispatcher
import android.content.Context
import androidx.lifecycle.MutableLiveData
import app.export.ObjectFactory
import app.ui.loading.EffectsOrderProvider
import app.util.ArrayUtils
import com.fenriro.sdk.arcloud.data.source.model.ArEffect
import com.fenriro.sdk.core.effects.g_2
import java.util.Locale

abstract class EffectListManager(
    context: Context,
    val colorFilterOrderProvider: EffectsOrderProvider,
    val externalSdkAnalyticsDispatcher: ExternalEventDispatcher
) {

    val effects = ArrayList<ArEffect>()

    val effectsLiveData = MutableLiveData<List<g_2>>()

    val changedLiveData = MutableLiveData<Boolean>()

    /**
     * Built lazily by ObjectFactory. The selectedEffect initializer below reads it, so it is in
     * fact created during construction.
     */
    val noneEffectLazy: Lazy<ArEffect> = lazy { ObjectFactory(this).invoke() as ArEffect }

    val noneEffect: ArEffect
        get() = noneEffectLazy.value

    var selectedEffect: ArEffect = noneEffect

    fun publishState() {
        // postValue lets this run off the main thread. The selected item is marked checked and the
        // none effect uncheckable, and because no restricted names are passed, that flag is always
        // false. changed is true whenever a real effect is selected.
        effectsLiveData.postValue(toCheckableList(effects, selectedEffect, noneEffect, null))
        changedLiveData.postValue(selectedEffect != noneEffect)
    }

    /**
     * Only effects with typeId 1000 are kept. They are sorted by the provided name order first and
     * then title-cased with Locale.ROOT, so sorting uses the original names; "sepia" is shown as
     * "Sepia". selectedEffect is not changed here.
     */
    fun setEffects(effectsList: List<ArEffect>) = with(effects) {
        clear()
        add(noneEffect)

        // Effects of type 1000, ordered by the color filter order, with a title-cased first letter
        addAll(effectsList.filter { it.typeId == 1000 }.run {
            ArrayUtils.sortedByOrder(this, colorFilterOrderProvider.provideOrder()) { effect -> effect.name }.map { effect ->
                effect.copy(name = effect.name.replaceFirstChar { it.titlecase(Locale.ROOT) })
            }
        })

        publishState()
    }

    /** A failed load sets no effects: the list as it stands is published again. */
    fun onEffectsLoadFailed() = publishState()

    /** The selected effect (the editor saves its name with the snapshot). */
    fun getEffect(): ArEffect = selectedEffect

    fun logEvent(eventName: String, maskName: String, screen: String) {
        EffectScreenEvent(eventName, maskName, screen).also(externalSdkAnalyticsDispatcher::dispatchEvent)
    }

    companion object {

        /**
         * Each item becomes a g_2 carrying, in order, whether it equals the selection, whether it
         * equals the uncheckable effect, and whether its name is restricted. A null name list
         * counts as unrestricted.
         */
        @JvmStatic
        fun toCheckableList(
            list: ArrayList<ArEffect>,
            selectedEffect: ArEffect?,
            uncheckableEffect: ArEffect,
            restrictedEffectNames: ArrayList<String>?
        ) = list.map { item ->
            g_2(
                item,
                item == selectedEffect,
                item == uncheckableEffect,
                if (restrictedEffectNames != null) restrictedEffectNames.contains(item.name) else false
            )
        }
    }
}
