package app.hardware

import com.fenriro.sdk.core.effects.ArEffectInfo
import com.fenriro.sdk.core.params.FullImageDataParams

/**
 * The camera's effect renderer: it takes the camera frames, renders the loaded AR effect over them
 * on its GL surface and drives the effect's playback. Every call needs the renderer's GL thread.
 * It is an effect player of [FrameProcessor] too (the player that the factories of [AppSettings]
 * hand out): the player's names below hand on to the renderer's own.
 */
interface FrameProcessor2 : FrameProcessor {
    fun start()
    fun stop()
    fun playEffect(playableEffect: String)
    fun processImage(params: FullImageDataParams)
    fun reset()
    fun loadEffect(effectPath: String?, callback: EffectActivationCallback?)
    fun setPlaybackUrl(playbackUrl: String)
    fun getEffectInfo(arFilter: String): ArEffectInfo
    fun getOnTouchListener(): android.view.View.OnTouchListener?
    fun setSampleAspectRatio(sampleAspectRatio: Float)
    fun pushFrame(params: FullImageDataParams, timestampNs: Long)
    fun setResourcePath(resourcePath: String)
    fun clearEffect()

    override fun getTouchListener(): android.view.View.OnTouchListener = getOnTouchListener() ?: android.view.View.OnTouchListener { _, _ -> false }
    override fun loadEffectAsync() {}
    override fun pushFrame(fullImageDataParams: FullImageDataParams) = pushFrame(fullImageDataParams, System.nanoTime())
    override fun unloadEffect() = clearEffect()
    override fun loadEffect(path: String) = loadEffect(path, null)
    override fun loadEffectWithListener(path: String, listener: EffectActivationCallback?) = loadEffect(path, listener)
    override fun enableBlur2() {}
    override fun pushFrameWithNumber(fullImageDataParams: FullImageDataParams, frameNumber: Long) = pushFrame(fullImageDataParams, frameNumber)
    override fun setSynchronousRenderMode() {}
    override fun readEffectInfo(path: String): ArEffectInfo = getEffectInfo(path)
    override fun evaluateJs(code: String) {}
    override fun setBackgroundColor(rgbaColor: String) {}
    override fun setAllValues(strength: Float) {}
}
