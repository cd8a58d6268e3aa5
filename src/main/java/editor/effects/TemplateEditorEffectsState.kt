/*
 * Holds the editor's visual, music and object effect lists as an immutable value, with lookups
 * over them. Searches scan in list order and return the first match, giving -1 or null when
 * nothing fits. Drawable type and UUID checks apply only to VisualTimedEffect entries, and other
 * effect kinds are skipped.
 */
package editor.effects

import com.google.android.gms.internal.measurement.x1_2
import effect.timeline.TimelineEffect
import formatting.EffectListFormatter
import java.util.UUID
import effect.timeline.VisualTimedEffect

data class TemplateEditorEffectsState(
    val visual: List<TimelineEffect> = emptyList(),
    val music: List<TimelineEffect> = emptyList(),
    val objects: List<TimelineEffect> = emptyList(),
) {

    companion object {
        /**
         * Matches on the drawable's UUID, not the stable UUID, so non-visual entries can never
         * match.
         */
        fun indexOfEffectByUuid(by: ArrayList<TimelineEffect>, uuid: UUID): Int {
            by.forEachIndexed { index, effect ->
                if (
                    ((effect as? VisualTimedEffect)?.drawable?.uuid == uuid)
                ) {
                    return index
                }
            }
            return -1
        }

        /**
         * Checks every effect kind by its stable UUID; a null uuid can match only an effect whose
         * stable UUID is also null.
         */
        fun indexOfStableUuid(by: List<TimelineEffect>, uuid: UUID?): Int {
            by.forEachIndexed { index, effect ->
                if (effect.stableUuid.uuid == uuid) {
                    return index
                }
            }
            return -1
        }
    }

    /**
     * Returns the first visual effect whose drawable type is 0; indexOfFirstTypeZeroEffect uses
     * the same test, so its index points at this effect.
     */
    fun findFirstVisualEffect(): VisualTimedEffect? {
        for (effect in visual) {
            if (effect is VisualTimedEffect) {
                val isTypeZero = effect.drawable.type == 0
                if (isTypeZero) {
                    return effect
                }
            }
        }
        return null
    }

    /**
     * typeId is compared with the timeline slot. The effect must also be type 1 and attached.
     */
    fun findEffectByPosition(typeId: Int): VisualTimedEffect? {
        for (effect in visual) {
            if (effect is VisualTimedEffect) {
                val isTypeOne = effect.drawable.type == 1
                val effectPositionInTrack = effect.timelineSlot == typeId
                if (isTypeOne && effectPositionInTrack && effect.attached) {
                    return effect
                }
            }
        }
        return null
    }

    fun indexOfFirstTypeZeroEffect(): Int {
        visual.forEachIndexed { index, effect ->
            if (((effect as? VisualTimedEffect)?.drawable?.type == 0)) {
                return index
            }
        }
        return -1
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as TemplateEditorEffectsState

        val musicEquals = music == other.music
        val visualEquals = visual == other.visual
        // The objects lists are compared through x1_2.B0 rather than plain list equality, unlike
        // the other two lists.
        val objectsEquals = x1_2.B0(objects, other.objects)
        return musicEquals && visualEquals && objectsEquals
    }

    override fun hashCode(): Int {
        // Combines the three lists' hashes with the multiplier 31, starting from visual.
        var result = visual.hashCode()
        result = 31 * result + objects.hashCode()
        result = 31 * result + music.hashCode()
        return result
    }

    override fun toString(): String {
        // Visual and object lists go through EffectListFormatter, while music is printed with its
        // own toString.
        return """
        TemplateEditorEffectsState(
            visual = ${EffectListFormatter.format(visual)},
            objects = ${EffectListFormatter.format(objects)}
            music = $music,
            
        )
    """.trimIndent()
    }

}
