package app.dispatch

import com.fenriro.sdk.core.effects.EffectDrawable
import java.util.Stack

/**
 * The effects of one type chosen in the editor's effects tab: [stack] holds their drawables in the
 * order they were applied, [activeType] is the drawable type that the tab edits.
 */
class EffectStack(val stack: Stack<EffectDrawable>, val activeType: Int) {
    /** Forgets the applied effects, as when the session's effects are loaded again. */
    fun clearEffect() = stack.clear()

    /** The drawables as the tab opened with them, and as they stand now. */
    val savedEffects: List<EffectDrawable> = stack.toList()
    val currentEffects: List<EffectDrawable> get() = stack.toList()
}
