/*
 * Builds the effect players handed out as FrameProcessor instances. The native library is loaded
 * and the resource manager initialised once, when the factory is created, before any player
 * exists. createPlayer sizes an on-screen player from the device's hardware class and the export
 * aspect ratio, configures it and caches it, returning the same controller until reset clears the
 * cache. createOfflinePlayer builds a fresh, uncached player of an exact size on each call.
 */
package app.effectplayer

import android.util.Size
import app.effects.media.ExportConfig
import app.hardware.AppSettings
import app.hardware.FrameProcessor
import app.hardware.HardwareClassSource
import app.hardware.ResourceManager
import app.track.ResolutionCalculator
import app.video.decode.MiscHelper
import com.fenriro.sdk.effect_player.ConsistencyMode
import com.fenriro.sdk.effect_player.EffectPlayer
import com.fenriro.sdk.effect_player.EffectPlayerConfiguration

class EffectPlayerFactory(
    private val mediaSizeResolver: ResolutionCalculator,
    private val mediaResolutionProvider: HardwareClassSource,
    private val aspectRatioProvider: ExportConfig,
    private val maxFaces: Int,
    editorUtilityManager: ResourceManager
) : AppSettings {

    /**
     * The cached on-screen controller; null until the first createPlayer and again after reset.
     */
    private var currentPlayer: EffectPlayerController? = null

    init {
        System.loadLibrary("native-core-sdk")
        editorUtilityManager.initialize()
    }

    override fun isReusable(): Boolean {
        return true
    }

    /**
     * Only the first call after construction or reset creates an SDK player; reset drops the
     * reference without destroying the old controller.
     */
    override fun createPlayer(): FrameProcessor {
        with(currentPlayer) {
            if (null == this) {
                val deviceInfo = mediaResolutionProvider.hardwareClass
                val origin = deviceInfo.aspectRatioSource
                val target = aspectRatioProvider.aspectRatio()
                val playerSize = mediaSizeResolver
                    .calculateSizeForResolution(origin, target)

                // checkNotNull throws IllegalStateException if the SDK returns no instance.
                val actualInstance = EffectPlayer.create(
                    EffectPlayerConfiguration.create(
                        playerSize.width, playerSize.height
                    )
                ).let { checkNotNull(it) { "Instance must be initialized!" } }

                actualInstance.run {
                    setMaxFaces(maxFaces)
                    setRenderConsistencyMode(ConsistencyMode.SYNCHRONOUS_WHEN_EFFECT_LOADED)
                }

                val effectPlayer = EffectPlayerController(
                    actualInstance, MiscHelper(19)
                )

                currentPlayer = effectPlayer

                return effectPlayer
            }

            return this
        }
    }

    override fun reset() {
        currentPlayer = null
    }

    /**
     * Unlike createPlayer, this sets neither the face limit nor the consistency mode, and the
     * result is not cached.
     */
    override fun createOfflinePlayer(size: Size) : FrameProcessor {
        val player = EffectPlayer.create(
            EffectPlayerConfiguration.create(size.width, size.height)
        ).let { checkNotNull(it) { "EffectPlayer for offline video must be initialized!" } }
        return EffectPlayerController(player, MiscHelper(19))
    }
}
