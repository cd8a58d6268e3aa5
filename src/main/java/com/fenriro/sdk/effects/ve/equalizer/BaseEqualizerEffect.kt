package com.fenriro.sdk.effects.ve.equalizer

import app.license.Platform
import com.fenriro.sdk.core.effects.EqualizerEffect
import effect.keys.EffectRegistry

/**
 * Base class to create custom equalizer effects
 */
abstract class BaseEqualizerEffect : EqualizerEffect {

    init {
        // Constructing any subclass throws IllegalArgumentException unless its effect id is among
        // the licence's effects.
        val effectKey = EffectRegistry.getEffectId(javaClass)
        require(Platform.license().postProcessingEffects.contains(effectKey)) {
            "Not available"
        }
    }

    abstract override fun getFilterGraph(): String
}
