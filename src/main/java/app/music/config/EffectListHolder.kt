package app.music.config

import android.content.Context
import androidx.lifecycle.W_2
import com.fenriro.sdk.core.effects.h_2
import com.fenriro.sdk.core.effects.i_2
import com.fenriro.sdk.core.effects.m_2
import effect.keys.EffectKey
import effect.timeline.EqualizerEffectItem
import effect.timeline.EqualizerEffectType
import io.sentry.config.a_2

/**
 * Builds equalizer choices from the given keys. A no-effect entry is placed first whenever any
 * keys exist.
 */
internal class EffectListHolder(
    context: Context,
    effects: ArrayList<EffectKey>,
) {
    val noEffect = i_2(
        title = "",
        typeId = 2004,
        previewUri = a_2.b(context, R.drawable.editor_music_equalizer_effect_default)
    )
    val effects = effects
        .map {
            i_2(
                title = context.getString(it.nameRes),
                typeId = 2004,
                previewUri = a_2.b(context, it.iconRes),
                provider = it,
                colorRes = it.colorRes,
            )
        }
        .let {
            // With no keys the list stays empty. findByFilterGraph still returns noEffect in that
            // case.
            if (it.isNotEmpty())
                listOf(noEffect) + it
            else
                it
        }

    val liveData = W_2<i_2>()

    /**
     * An entry whose provider is missing or not an m_2 yields a null graph, so it matches a null
     * filterGraph. Otherwise noEffect is the fallback.
     */
    fun findByFilterGraph(equalizerEffect: m_2?): i_2 {
        val filterGraph = equalizerEffect?.filterGraph
        return effects.firstOrNull { (it.f?.provide() as? m_2)?.filterGraph == filterGraph } ?: noEffect
    }

    companion object {
        fun buildItems(list: ArrayList<i_2>, checkedEffect: i_2, activeEffect: i_2) =
            list.map {
                // Checked compares by identity but active uses equals, so an equal, distinct item
                // can be active without being checked.
                val checkable = h_2(it, it === checkedEffect, true)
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
