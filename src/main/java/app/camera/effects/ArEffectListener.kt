/*
 * Handles the activation callback that CameraAREffectHandler.loadEffect registers. A non-empty
 * path posts the handler's createEffectModel result to maskEffectState. It then reapplies the
 * stored beauty intensity while beautification is on.
 */
package app.camera.effects

import android.util.Log
import app.hardware.EffectActivationCallback
import app.util4.SdkLog
import app.utils.LogConfig

private const val TAG = "CameraAREffectHandler"

class ArEffectListener(
    val handler: CameraAREffectHandler
) : EffectActivationCallback {

    override fun onEffectActivated(path: String) {
        val message = "onEffectActivated = $path"
        Log.d(TAG, message)
        if (LogConfig.logger != null) {
            SdkLog.log(TAG, message)
        }
        if (path.isNotEmpty()) {
            handler.maskEffectState.postValue(handler.createEffectModel(path))
        }
        if (handler.isBeautificationEnabled()) {
            handler.restoreBeautificationIntensity()
        }
    }
}
