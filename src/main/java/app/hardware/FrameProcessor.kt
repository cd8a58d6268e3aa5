package app.hardware

import android.view.View
import com.fenriro.sdk.core.effects.ArEffectInfo
import com.fenriro.sdk.core.params.FullImageDataParams
import mask.TextOnMaskInfo

/**
 * An effect player as the editor and the offline renderers drive it: frames are pushed in, the
 * loaded effect is drawn on the player's GL surface, and the effect's playback, parameters and
 * scripts are controlled. Every call needs the player's GL thread.
 */
interface FrameProcessor {
    fun captureBlit(width: Int, height: Int)
    fun destroy()
    fun draw(): Long
    fun getTouchListener(): View.OnTouchListener
    fun loadEffectAsync()
    fun pushFrame(fullImageDataParams: FullImageDataParams)
    fun unloadEffect()
    fun setEffectSize(width: Int, height: Int)
    fun setExternalCameraTexture(textureId: Int, width: Int, height: Int)
    fun setUseExtCamTex(enabled: Boolean)
    fun surfaceChanged(width: Int, height: Int)
    fun surfaceCreated(width: Int, height: Int)
    fun surfaceDestroyed()
    fun loadEffect(path: String)
    fun playbackPause()
    fun loadEffectWithListener(path: String, listener: EffectActivationCallback?)
    fun playbackPlay()
    fun playbackStop()
    fun enableBlur2()
    fun pushFrameWithNumber(fullImageDataParams: FullImageDataParams, frameNumber: Long)
    fun setSynchronousRenderMode()
    fun setTextOnMask(textOnMaskInfo: TextOnMaskInfo)
    fun readEffectInfo(path: String): ArEffectInfo
    fun evaluateJs(code: String)
    fun setBackgroundColor(rgbaColor: String)
    fun setAllValues(strength: Float)

    // The mask renderer's names (MaskOnVideoRenderer): the player needs no set-up of its own, a load with a callback
    // that hears the activated path, and its JavaScript call.
    fun initialize() {}

    fun loadEffectAsync(path: String, onLoaded: (String) -> Unit) =
        loadEffectWithListener(path, object : EffectActivationCallback {
            override fun onEffectActivated(path: String) = onLoaded(path)
        })

    fun evalJs(code: String) = evaluateJs(code)
}
