// Stand-in for a shortened, merged class: here the checks whether an effect is an automatic
// caption: Z for a text effect, a0 for any timeline effect.
package com.google.android.gms.internal.measurement

import app.effects.model.TextEffect
import effect.timeline.TimelineEffect

object x1_2 {
    /** Whether the text effect is a caption. */
    @JvmStatic
    fun Z(effect: TextEffect): Boolean = effect.isCaption

    /** Whether the effect is a caption's text effect. */
    @JvmStatic
    fun a0(effect: TimelineEffect): Boolean = effect is TextEffect && effect.isCaption
}
