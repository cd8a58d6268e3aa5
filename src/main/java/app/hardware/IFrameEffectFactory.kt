package app.hardware

import android.util.Size

/**
 * Makes the frame effect that renders over the camera's frames, built at a given size and kept until [reset].
 * It is the effect players' factory of [AppSettings] too: the shared player is the kept effect, an offline one a new effect.
 */
interface IFrameEffectFactory : AppSettings {
    val isEnabled: Boolean
    fun getEffect(): FrameProcessor2
    fun createEffect(size: Size): FrameProcessor2

    override fun isReusable(): Boolean = isEnabled
    override fun createPlayer(): FrameProcessor = getEffect()
    override fun createOfflinePlayer(size: Size): FrameProcessor = createEffect(size)
}
