/*
 * Builds the selectable equalizer effect list from effect key items, with a leading "no effect"
 * entry, and maps an EqualizerEffect back to its entry by filter graph. A LiveData holds the
 * current Effect2, and buildItems turns a list into checkable timeline items.
 */
package app.music.config

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.fenriro.sdk.core.effects.CheckableEffect
import com.fenriro.sdk.core.effects.Effect2
import com.fenriro.sdk.core.effects.EqualizerEffect
import com.fenriro.sdk.veui.R
import effect.keys.EffectKeyItem
import effect.timeline.EqualizerEffectItem
import effect.timeline.EqualizerEffectType
import io.sentry.config.a_2

class EffectListHolder(
    context: Context,
    effects: List<EffectKeyItem>,
) {
    val noEffect = Effect2(
        title = "",
        typeId = 2004,
        previewUri = a_2.b(context, R.drawable.editor_music_equalizer_effect_default)
    )
    /**
     * Each key item becomes an Effect2 with a localized title and icon URI; noEffect is prepended
     * only when there is at least one item, so two keys give three entries and no keys give an
     * empty list.
     */
    val effects = effects
        .map {
            Effect2(
                title = context.getString(it.nameRes),
                typeId = 2004,
                previewUri = a_2.b(context, it.iconRes),
                provider = it,
                colorRes = it.colorRes,
            )
        }
        .let {
            if (it.isNotEmpty())
                listOf(noEffect) + it
            else
                it
        }

    val liveData = MutableLiveData<Effect2>()

    /**
     * An entry whose provider is missing or not an EqualizerEffect yields a null graph, so it matches a null
     * filterGraph. Otherwise noEffect is the fallback.
     */
    fun findByFilterGraph(equalizerEffect: EqualizerEffect?): Effect2 {
        val filterGraph = equalizerEffect?.filterGraph
        return effects.firstOrNull { (it.provider?.provide() as? EqualizerEffect)?.filterGraph == filterGraph } ?: noEffect
    }

    companion object {
        fun buildItems(list: ArrayList<Effect2>, checkedEffect: Effect2, activeEffect: Effect2) =
            list.map {
                // Checked is decided by identity (===) but active by equals, so an equal yet
                // distinct Effect2 can be active while unchecked.
                val checkable = CheckableEffect(it, it === checkedEffect, true)
                EqualizerEffectItem(
                        checkable,
                        if (it == activeEffect)
                            EqualizerEffectType.ACTIVE
                        else
                            EqualizerEffectType.INACTIVE
                    )
            }
    }
}
