/*
 * Wraps a list of equalizer effect key items in one object.
 */
package app.music.config

import effect.keys.EffectKeyItem

class EqualizerEffectsHolder(val equalizerEffects: List<EffectKeyItem>)
