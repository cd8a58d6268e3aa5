/*
 * Pairs the timeline effects to update with the ones to delete.
 */
package editor.effects

import app.effects.model.TextEffect
import effect.timeline.TimelineEffect

data class EditorV2EffectProcessorResult(
    val update: List<TimelineEffect>,
    val delete: Set<TimelineEffect>
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as EditorV2EffectProcessorResult

        // Equal when the delete sets match and the update lists match in order, pair by pair: same
        // runtime class, TextEffects compared by isSameAs and all others by ==, so [a, b] and [b,
        // a] differ.
        return delete == other.delete && update.size == other.update.size && update.zip(other.update)
            .all { (a, b) ->
                if (a::class.java == b::class.java) {
                    if (a is TextEffect) a.isSameAs(b as TextEffect) else b == a
                } else {
                    false
                }
            }
    }

    override fun hashCode(): Int {
        var result = delete.hashCode()
        result = 31 * result + update.hashCode()
        return result
    }
}
