package keys

import android.content.Context
import effect.keys.EffectKeyItem

/**
 * The key by which an effect provider is matched to an order list (kind 5: a visual effect's
 * identifier). [context] is the one the providers were made with.
 */
class ContextKeySelector(val kind: Int, val context: Context) : (Any?) -> String {
    override fun invoke(item: Any?): String = (item as EffectKeyItem).id
}
