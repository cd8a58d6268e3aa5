/*
 * An effect whose play and stop commands are the same list, built once on first use.
 */
package app.effects.media

import app.camera.util.CameraImageUtils
import com.fenriro.sdk.core.effects.ArEffectInfo

class LazyMediaEffect(
    private val effectInfo: ArEffectInfo
) : MediaEffect() {

    private val lazyCommands: Lazy<List<String>> = lazy(LazyThreadSafetyMode.NONE) {
        (0..15).mapIndexed { index, i ->
            "gallery_${index + i}"
        }
    }

    override fun getEffectInfo(): ArEffectInfo {
        return effectInfo
    }

    override fun getPlayCommands(params: CameraImageUtils): List<String> {
        return lazyCommands.value
    }

    override fun getStopCommands(params: CameraImageUtils): List<String> {
        return lazyCommands.value
    }
}
