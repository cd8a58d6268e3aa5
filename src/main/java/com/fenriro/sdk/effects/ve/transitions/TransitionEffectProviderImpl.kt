/*
 * Turns an EffectKey into a transition provider. Resource ids are resolved once, at construction,
 * from the key's resourceIdentifier, and module defaults are used when no resource matches.
 * provide() creates a new EffectDrawable by reflection and passes the configured duration to its
 * constructor. The thumbnail lookup also tries the snake_case alias held in effectNamesMap.
 */
package com.fenriro.sdk.effects.ve.transitions

import android.content.Context
import com.fenriro.sdk.core.effects.EffectDrawable
import com.fenriro.sdk.effects.ve.R
import effect.keys.EffectKey
import ve.AnimatorFactory.findResourceId

class TransitionEffectProviderImpl(
    context: Context,
    private val duration: Float,
    private val effect: EffectKey
) : TransitionEffectProvider<EffectDrawable> {

    /**
     * Takes the first public constructor and fills each primitive float parameter with duration.
     * Any other parameter type throws IllegalArgumentException before anything is instantiated. A
     * no-argument constructor receives nothing, and a (float, float) constructor receives duration
     * twice.
     */
    override fun provide() =
        //всегда берется первый элемент - здесь только длительность вставляется
        effect.clazz.constructors.first().let { constructor ->
            constructor.newInstance(
                *constructor.parameterTypes.map {
					//преобразование - что работает только для длительности)
                    if (it == Float::class.java) duration else throw IllegalArgumentException(
                        "Not supported constructor!"
                    )
                }.toTypedArray()
            ) as EffectDrawable
        }

    @Suppress("UNCHECKED_CAST")
    override val clazz: Class<out EffectDrawable> = effect.clazz as Class<EffectDrawable>
    /**
     * Tries the raw identifier, then its alias, then the default. For example, intoDark checks
     * ic_transition_thumb_intoDark and then ic_transition_thumb_into_dark. For an identifier
     * missing from the map, the second name ends in null.
     */
    override val thumbRes: Int =
        findResourceId(
            context,
            "ic_transition_thumb_${effect.resourceIdentifier}",
            "drawable"
        ) ?: findResourceId(
            context,
            "ic_transition_thumb_${effectNamesMap[effect.resourceIdentifier]}",
            "drawable"
        ) ?: R.drawable.ic_default_effect
    override val iconRes: Int = R.drawable.ic_transition_default
    /**
     * The title reuses the equalizer module's undefined string as its fallback.
     */
    override val titleRes: Int =
        findResourceId(
            context,
            "transition_effect_${effect.resourceIdentifier}",
            "string"
        ) ?: R.string.equalizer_effectmodule_undefined
    override val id = effect.resourceIdentifier

    /**
     * Maps camelCase identifiers to the snake_case names used only as the second thumbnail lookup.
     */
    companion object {
        private val effectNamesMap = mapOf(
            "infinityPlus" to "infinity_plus",
            "infinityMinus" to "infinity_minus",
            "retractionPlus" to "retraction_plus",
            "retractionMinus" to "retraction_minus",
            "rotationPlus" to "rotation_plus",
            "rotationMinus" to "rotation_minus",
            "intoDark" to "into_dark",
            "fromDark" to "from_dark",
            "scrollMirroredLeft" to "scroll_mirrored_left",
            "scrollMirroredRight" to "scroll_mirrored_right",
            "scrollMirroredUp" to "scroll_mirrored_up",
            "scrollMirroredDown" to "scroll_mirrored_down",
            "fadingFromWhite" to "fading_from_white",
            "stretchLeft" to "stretch_left",
            "stretchRight" to "stretch_right"
        )
    }
}
