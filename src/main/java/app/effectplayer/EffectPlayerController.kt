/*
 * Adapts an effect SDK player to the app's FrameProcessor interface. Surface, frame, playback and
 * touch calls go straight to the wrapped EffectPlayer, while effect loading and scripting go
 * through its effect manager. Frames arrive as FullImageDataParams and are turned into SDK image
 * data by FullImageDataConverter before being pushed. Touches reach the player's input manager
 * through a lazily built TouchEventForwarder. Two pieces of state link calls: the blur flag set by
 * enableBlur2 affects only later loadEffectWithListener calls, and the single stored activation
 * listener is swapped on each such load and removed on unload.
 */
package app.effectplayer

import android.graphics.Color
import android.net.Uri
import android.util.Log
import android.view.View
import app.hardware.FrameProcessor
import app.hardware.EffectActivationCallback
import app.util4.SdkLog
import app.utils.LogConfig
import app.video.decode.MiscHelper
import com.fenriro.sdk.Recycler
import com.fenriro.sdk.core.effects.ArEffectInfo
import com.fenriro.sdk.core.params.FullImageDataParams
import com.fenriro.sdk.effect_player.ConsistencyMode
import com.fenriro.sdk.effect_player.EffectActivatedListener
import com.fenriro.sdk.effect_player.EffectManager
import com.fenriro.sdk.effect_player.EffectPlayer
import holder.ProgressAnimationHolder
import mask.TextOnMaskInfo
import org.json.JSONException
import org.json.JSONObject
import java.util.concurrent.TimeUnit

class EffectPlayerController(
    private val effectPlayer: EffectPlayer,
    effectConfigParser: MiscHelper,
) : FrameProcessor {

    /**
     * Wraps the player's input manager in a ProgressAnimationHolder; TouchEventForwarder later
     * reads it back from the holder's value as an InputManager.
     */
    val inputManager = ProgressAnimationHolder(
        25, effectPlayer.inputManager
    )

    /**
     * Turns a null effect manager into an IllegalStateException, so every caller below, including
     * init, fails at once instead of handling null.
     */
    private fun EffectPlayer.getEffectManager() : EffectManager {
        return effectManager() ?: error("Effect manager must not be null")
    }

    override fun captureBlit(width: Int, height: Int) {
        effectPlayer.captureBlit(width, height)
    }

    override fun destroy() {
        Recycler.recycle(effectPlayer)
    }

    override fun draw(): Long {
        return effectPlayer.draw()
    }

    override fun getTouchListener(): View.OnTouchListener {
        return touchListener
    }

    /**
     * JvmName keeps this getter from clashing with the getTouchListener() override on the JVM;
     * LazyThreadSafetyMode.NONE does no locking, so concurrent first calls could each build a
     * forwarder.
     */
    @get:JvmName("getTouchListenerProperty")
    private val touchListener : View.OnTouchListener by lazy(LazyThreadSafetyMode.NONE) {
        TouchEventForwarder(inputManager)
    }

    /**
     * Effects start muted: the volume is set to zero as soon as the controller is built, so
     * construction already needs a non-null effect manager.
     */
    init {
        effectPlayer.getEffectManager().setEffectVolume(0.0f)
    }

    /**
     * Loads an empty path asynchronously, the same path unloadEffect loads synchronously.
     */
    override fun loadEffectAsync() {
        effectPlayer.getEffectManager().loadAsync("")
    }

    override fun pushFrame(fullImageDataParams: FullImageDataParams) {
        effectPlayer.pushFrame(
            FullImageDataConverter.run {
                fullImageDataParams.toFullImageData()
            }
        )
    }

    /**
     * Detaches the current activation listener before loading the empty path; the field keeps its
     * reference, so a later loadEffectWithListener removes it again.
     */
    override fun unloadEffect() {
        effectActivatedListener?.let {
            effectPlayer.getEffectManager().removeEffectActivatedListener(it)
        }

        effectPlayer.getEffectManager().load("")
    }

    override fun setEffectSize(width: Int, height: Int) {
        effectPlayer.getEffectManager().setEffectSize(width, height)
    }

    override fun setExternalCameraTexture(textureId: Int, width: Int, height: Int) {
        effectPlayer.setExternalCameraTexture(textureId, width, height)
    }

    override fun setUseExtCamTex(enabled: Boolean) {
        effectPlayer.setUseExtCamTex(enabled)
    }

    override fun surfaceChanged(width: Int, height: Int) {
        effectPlayer.surfaceChanged(width, height)
    }

    override fun surfaceCreated(width: Int, height: Int) {
        effectPlayer.surfaceCreated(width, height)
    }

    override fun surfaceDestroyed() {
        effectPlayer.surfaceDestroyed()
    }

    override fun loadEffect(path: String) {
        effectPlayer.getEffectManager().load(path)
    }

    override fun playbackPause() {
        effectPlayer.playbackPause()
    }

    /**
     * The old listener is removed first, so at most one listener from this controller stays
     * registered, and the new one is added before loading so activation of this path can be
     * reported; a null listener leaves the field pointing at the one just removed.
     */
    override fun loadEffectWithListener(path: String, listener: EffectActivationCallback?) {
        effectActivatedListener?.let {
            effectPlayer.getEffectManager().removeEffectActivatedListener(it)
        }

        listener?.let {
            effectActivatedListener = EffectActivatedListener { path -> it.onEffectActivated(path) }.also { handler ->
                effectPlayer.getEffectManager().addEffectActivatedListener(handler)
            }
        }

        // Blur is requested only on the effect returned by this load, only when enableBlur2 was
        // called earlier, and is skipped when the load returns null.
        effectPlayer.getEffectManager().loadAsync(path).let {
            if (blurEnabled && it != null) {
                it.evalJs("enableBlur()", null)
            }
        }
    }

    override fun playbackPlay() {
        effectPlayer.playbackPlay()
    }

    override fun playbackStop() {
        effectPlayer.playbackStop()
    }

    /**
     * Only sets the flag; an effect that is already loaded is not blurred until the next
     * loadEffectWithListener.
     */
    override fun enableBlur2() {
        blurEnabled = true
    }

    override fun pushFrameWithNumber(
        fullImageDataParams: FullImageDataParams,
        frameNumber: Long,
    ) {
        effectPlayer.pushFrameWithNumber(
            FullImageDataConverter.run {
                fullImageDataParams.toFullImageData()
            },
            frameNumber
        )
    }

    override fun setSynchronousRenderMode() {
        effectPlayer.setRenderConsistencyMode(ConsistencyMode.SYNCHRONOUS)
    }

    /**
     * Does nothing when no effect is current. Example: colour 0xFF336699 gives R 0.2, G 0.4 and B
     * 0.6, sent together with area and text as one JSON string.
     */
    override fun setTextOnMask(textOnMaskInfo: TextOnMaskInfo) {
        with(effectPlayer.getEffectManager().current()) {
            this?.let {
                val colorObj = JSONObject()
                // The colour int is split into channels in 0..1; A = 1.0 makes the colour sent
                // opaque.
                val rgbColor = floatArrayOf(
                    Color.red(textOnMaskInfo.color) / 255f,
                    Color.green(textOnMaskInfo.color) / 255f,
                    Color.blue(textOnMaskInfo.color) / 255f
                )
                with(colorObj) {
                    put("area", textOnMaskInfo.area)
                    put("text", textOnMaskInfo.text)
                    put("R", rgbColor[0])
                    put("G", rgbColor[1])
                    put("B", rgbColor[2])
                    put("A", 1.0)
                }
                it.callJsMethod("setTextOnMask", colorObj.toString())
            }
        }
    }

    /**
     * Combines the SDK's background-separation and touch flags with a record duration read from
     * config.json in the effect folder. A missing file, or an unparsable or absent recordDuration,
     * leaves the duration at 0; recordDuration 15 gives 15000 ms.
     */
    override fun readEffectInfo(path: String): ArEffectInfo {
        val effectInfo = EffectManager.getEffectInfo(path)
        val usesBgSeparation = effectInfo.usesBgSeparation
        val usesTouches = effectInfo.usesTouches
        val uri = Uri.parse(path)
        // Only the URI's path part is used, so a file URI and a plain path both resolve to the
        // same folder.
        val config = java.io.File(uri.path.orEmpty(), "config.json").takeIf { it.isFile }?.readText()
        var recordDuration = 0L
        if (config != null) {
            try {
                val json = JSONObject(config)
                recordDuration = TimeUnit.SECONDS.toMillis(json.getLong("recordDuration"))
            } catch (e: JSONException) {
                val message = "Cannot extract recording duration from = $config"
                Log.w("EffectConfigParser", message, e)
                // The platform log always gets the warning; the SDK log gets it only when a log
                // handler is configured.
                if (LogConfig.handler != null) {
                    SdkLog.log("EffectConfigParser", message)
                }
            }
        }
        return ArEffectInfo(path, usesBgSeparation, usesTouches, effectDuration = recordDuration)
    }

    override fun evaluateJs(code: String) {
        effectPlayer.getEffectManager().current()?.apply {
            evalJs(code, null)
        }
    }

    /**
     * The colour string is passed unchanged to the effect's Background.clearColor method.
     */
    override fun setBackgroundColor(rgbaColor: String) {
        effectPlayer.getEffectManager().current()?.let {
            it.callJsMethod("Background.clearColor", rgbaColor)
        }
    }

    /**
     * The float is formatted into the script text, so 0.5 yields setAll(0.5).
     */
    override fun setAllValues(strength: Float) {
        effectPlayer.getEffectManager().current()?.let {
            it.evalJs("setAll($strength)", null)
        }
    }

    /**
     * Set only by enableBlur2 and never reset in this class.
     */
    private var blurEnabled = false
    /**
     * The listener this controller registered most recently, kept so it can be removed on the next
     * load or unload.
     */
    private var effectActivatedListener : EffectActivatedListener? = null
}
