package selectors

import com.fenriro.sdk.effects.ve.transitions.TransitionEffectProvider

/** The key by which an effect provider is matched to an order list (kind 20: a transition's id). */
class EffectKeySelector(val kind: Int) : (Any?) -> String {
    override fun invoke(item: Any?): String = (item as TransitionEffectProvider<*>).id
}
