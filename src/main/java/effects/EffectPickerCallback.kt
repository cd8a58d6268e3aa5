package effects

import com.fenriro.sdk.core.effects.Effect2

/**
 * The listener of an effect picker's items: [host] is the screen that applies a released item's
 * effect, and a pressed item whose effect is pending resumes it through [resumePendingEffect].
 */
interface EffectPickerCallback {
    val host: Any

    fun resumePendingEffect(effect: Effect2)
}
