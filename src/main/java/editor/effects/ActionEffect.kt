/*
 * Pairs an EffectDrawable with an integer type and gives the pair value semantics, so two
 * instances that hold equal fields compare equal, hash alike and print alike.
 */
package editor.effects

import com.fenriro.sdk.core.effects.EffectDrawable

class ActionEffect(val effect: EffectDrawable, val type: Int) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ActionEffect) return false

        if (effect != other.effect) return false
        if (type != other.type) return false

        return true
    }

    override fun hashCode(): Int {
        var result = effect.hashCode()
        // The 31-multiplier mix folds the type, already an Int, straight in.
        result = 31 * result + type
        return result
    }

    override fun toString(): String {
        return "ActionEffect(effect=$effect, type=$type)"
    }
}
