/*
 * Pairs a playback position with object effects; two states are equal when their positions match
 * and their item lists match pairwise in order.
 */
package template.editor

import app.effects.model.TextEffect
import app.effects.model.ObjectEffect

class ObjectEffectsState(val position: Long, val items: List<ObjectEffect>) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The exact class is compared, so a subclass instance is never equal to this class.
        if (other?.javaClass != ObjectEffectsState::class.java) return false
        other as ObjectEffectsState
        // Editable effects are compared with isSameAs, all others with equals
        val equalItems = items.size == other.items.size && items.zip(other.items)
            .all { (a, b) -> if (a is TextEffect && b is TextEffect) a.isSameAs(b) else a == b }
        return position == other.position &&
                equalItems
    }

    override fun hashCode(): Int {
        items.hashCode()
        // The hash depends only on position, so states judged equal by the isSameAs comparison
        // still share a hash; position 5000 gives 155000.
        return position.toInt() * 31
    }

    override fun toString(): String = "[position = $position, items = $items]"
}
