package app.hardware

import com.fenriro.sdk.core.effects.ArEffectInfo
import com.fenriro.sdk.core.params.FullImageDataParams
import mask.TextOnMaskInfo

/**
 * The camera's effect renderer: it takes the camera frames, renders the loaded AR effect over them
 * on its GL surface and drives the effect's playback. Every call needs the renderer's GL thread.
 */
interface FrameProcessor2 {
    fun start()
    fun stop()
    fun playEffect(playableEffect: String)
    fun captureBlit(width: Int, height: Int)
    fun processImage(params: FullImageDataParams)
    fun destroy()
    fun draw(): Long
    fun reset()
    fun loadEffect(effectPath: String?, callback: EffectActivationCallback?)
    fun setPlaybackUrl(playbackUrl: String)
    fun getEffectInfo(arFilter: String): ArEffectInfo
    fun getOnTouchListener(): android.view.View.OnTouchListener?
    fun setSampleAspectRatio(sampleAspectRatio: Float)
    fun pushFrame(params: FullImageDataParams, timestampNs: Long)
    fun setResourcePath(resourcePath: String)
    fun clearEffect()
    fun setTextOnMask(info: TextOnMaskInfo)
    fun playbackPause()
    fun playbackPlay()
    fun playbackStop()
    fun setEffectSize(width: Int, height: Int)
    fun setExternalCameraTexture(texturePointer: Int, width: Int, height: Int)
    fun setUseExtCamTex(state: Boolean)
    fun surfaceChanged(width: Int, height: Int)
    fun surfaceCreated(width: Int, height: Int)
    fun surfaceDestroyed()
}
