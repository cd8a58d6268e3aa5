package transitions

import com.fenriro.sdk.effects.ve.transitions.TransitionEffectProvider
import io.ion.app.R

/**
 * The transitions list's first choice: no transition between two clips. Nothing is drawn for it,
 * so the trimmer never asks it for an effect.
 */
class NoTransitionProvider : TransitionEffectProvider<NoTransitionProvider> {
    override val id: String = "none"
    override val clazz: Class<out NoTransitionProvider> = NoTransitionProvider::class.java
    override val thumbRes: Int = 0
    override val iconRes: Int = 0
    override val titleRes: Int = R.string.trimmer_transition_none

    override fun provide(): NoTransitionProvider = this
}
