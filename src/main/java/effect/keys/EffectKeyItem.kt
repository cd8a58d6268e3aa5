package effect.keys

import com.fenriro.sdk.core.effects.ValueProvider

/**
 * An effect offered in a picker: its id, the class it provides, and the resources that show it.
 */
interface EffectKeyItem : ValueProvider {
    val id: String
    val clazz: Class<*>
    val nameRes: Int
    val iconRes: Int
    val colorRes: Int
}
