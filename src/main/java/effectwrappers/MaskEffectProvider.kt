package effectwrappers

import com.fenriro.sdk.core.effects.ValueProvider

/**
 * Hands a saved mask effect on as a provider when the session's effects are restored ([kind] 1:
 * a mask of the masks list).
 */
class MaskEffectProvider(val kind: Int, private val mask: Any) : ValueProvider {
    override fun provide(): Any = mask
}
