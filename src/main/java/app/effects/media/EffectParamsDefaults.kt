package app.effects.media

import app.core.EffectParams

/** The parameters of an effect without a background or position. */
object EffectParamsDefaults {
    @JvmField
    val DEFAULT: EffectParams = object : EffectParams() {}
}
