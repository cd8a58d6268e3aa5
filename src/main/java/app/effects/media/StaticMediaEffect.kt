package app.effects.media

import com.fenriro.sdk.core.effects.b_2

/**
 * Supplies effect info only and keeps every default command list.
 */
internal class StaticMediaEffect(private val effectInfo: b_2) : MediaEffect() {
    override fun getEffectInfo(): b_2 {
        return effectInfo
    }
}
