package app.music.config

import effect.timeline.EqualizerEffectItem

/**
 * Holds the given mutable list by reference and does not copy it.
 */
class EqualizerEffectsHolder(val equalizerEffects: ArrayList<EqualizerEffectItem>)
