/*
 * Wraps an effect info and keeps MediaEffect's default play, pause and stop commands.
 */
package app.effects.media

import com.fenriro.sdk.core.effects.ArEffectInfo

internal class StaticMediaEffect(private val effectInfo: ArEffectInfo) : MediaEffect() {
    override fun getEffectInfo(): ArEffectInfo {
        return effectInfo
    }
}
