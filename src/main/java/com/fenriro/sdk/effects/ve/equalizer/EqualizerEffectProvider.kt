/*
 * Wraps an EffectKey as an EffectKeyItem for an equalizer effect. Name and icon resource ids are
 * looked up once, at construction, from the key's resourceIdentifier, and module defaults are used
 * when no resource matches. provide() builds a new effect instance by reflection.
 */
package com.fenriro.sdk.effects.ve.equalizer

import android.content.Context
import com.fenriro.sdk.core.effects.EqualizerEffect
import com.fenriro.sdk.effects.ve.R
import effect.keys.EffectKey
import effect.keys.EffectKeyItem
import ve.AnimatorFactory.findResourceId

class EqualizerEffectProvider(
    context: Context,
    private val effect: EffectKey
) : EffectKeyItem {

    /**
     * Calls the first public constructor with no arguments, so a class whose first constructor
     * takes parameters fails here. A BaseEqualizerEffect subclass may also throw its licence check
     * at this point.
     */
    override fun provide(): EqualizerEffect =
        effect.clazz.constructors.first().newInstance() as EqualizerEffect

    @Suppress("UNCHECKED_CAST")
    override val clazz: Class<EqualizerEffect> = effect.clazz as Class<EqualizerEffect>
    /**
     * For the identifier x, this looks up the string resource equalizer_effect_x.
     */
    override val nameRes: Int =
        findResourceId(
            context,
            "equalizer_effect_${effect.resourceIdentifier}",
            "string"
        ) ?: R.string.equalizer_effectmodule_undefined
    override val iconRes: Int =
        findResourceId(
            context,
            "ic_equalizer_effect_${effect.resourceIdentifier}",
            "drawable"
        ) ?: R.drawable.ic_default_effect

    override val colorRes: Int = android.R.color.transparent
    override val id = effect.resourceIdentifier
}
