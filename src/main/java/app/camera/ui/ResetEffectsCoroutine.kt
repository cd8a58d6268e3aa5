/*
 * Clears the default mask and effect, moves the camera's current effect into savedEffect, messages
 * the render handler, then reapplies the last color LUT and the current effect.
 */
package app.camera.ui

import android.util.Log
import app.utils.LogConfig
import app.util4.SdkLog
import com.fenriro.android.sdk.camera.RenderHandler

internal suspend fun resetEffects(viewModel: CameraViewModel) = viewModel.arEffectHandler.run {
    val cameraProvider = sdkManagerProvider
    Log.d("CameraAREffectHandler", "Reset effects")
    if (LogConfig.logger != null) {
        SdkLog.log("CameraAREffectHandler", "Reset effects")
    }
    defaultMask = noMask
    defaultEffect = noEffect
    val cameraInstance = cameraProvider.get()
    // The effect is copied to savedEffect before currentEffect is cleared, so it is not lost.
    cameraInstance.savedEffect = cameraInstance.currentEffect
    cameraInstance.currentEffect = null
    val activeCamera = cameraProvider.get()
    val renderHandler = activeCamera.renderHandler
    // With no render handler, no message is sent and effectParams keeps its value.
    if (renderHandler != null) {
        // post message 20 to the camera's render handler
        val handler = renderHandler as RenderHandler
        handler.sendMessage(handler.obtainMessage(20))
        activeCamera.currentEffect = null
        activeCamera.effectParams = null
    }
    applyLutEffect(lastColorEffect)
    applyEffect(currentEffect)
}
