package equalizer

import effect.timeline.EqualizerEffectType

/**
 * The equalizer list's item types under the name the equalizer sheet reads: DEFAULT is the choice
 * applied to the track (EffectListHolder marks it ACTIVE), which the list scrolls to when nothing
 * is checked.
 */
object EqualizerItemType {
    val DEFAULT = EqualizerEffectType.ACTIVE
}
