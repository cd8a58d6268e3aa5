/*
 * Groups checkable effects under a name with an optional extra timeline effect; toString prints
 * only the name.
 */
package effect.timeline

import com.fenriro.sdk.core.effects.CheckableEffect

data class CheckableEffectsBundle(
    val items: List<CheckableEffect>,
    val name: String,
    val extraEffect: TimelineEffect?,
) {
    override fun toString(): String {
        return "CheckableEffectsBundle(name='$name')"
    }
}
