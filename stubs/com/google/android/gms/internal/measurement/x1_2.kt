// Stand-in for a shortened, merged class: here the checks whether an effect is an automatic
// caption: Z for a text or any timeline effect, a0 for any timeline effect; and B0, whether two
// lists of object effects hold the same effects in any order.
package com.google.android.gms.internal.measurement

import app.effects.model.TextEffect
import effect.timeline.TimelineEffect

object x1_2 {
    /** Whether the text effect is a caption. */
    @JvmStatic
    fun Z(effect: TextEffect): Boolean = effect.isCaption

    @JvmStatic
    fun Z(effect: TimelineEffect): Boolean = a0(effect)

    /** Whether the effect is a caption's text effect. */
    @JvmStatic
    fun a0(effect: TimelineEffect): Boolean = effect is TextEffect && effect.isCaption

    /** Whether [first] and [second] hold the same object effects, in any order. */
    @JvmStatic
    fun B0(first: List<TimelineEffect>, second: List<TimelineEffect>): Boolean =
        first.size == second.size && first.toSet() == second.toSet()
}
