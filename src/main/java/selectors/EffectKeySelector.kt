package selectors

import com.fenriro.sdk.arcloud.data.source.model.ArEffect
import com.fenriro.sdk.effects.ve.transitions.TransitionEffectProvider

/**
 * The key by which an effect is matched to an order list: kind 12, an AR effect's name; kind 20, a
 * transition's id.
 */
class EffectKeySelector(val kind: Int) : (Any?) -> String {
    override fun invoke(item: Any?): String =
        if (kind == 12) (item as ArEffect).name else (item as TransitionEffectProvider<*>).id
}
