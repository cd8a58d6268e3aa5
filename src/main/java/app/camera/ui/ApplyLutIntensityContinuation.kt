package app.camera.ui

import app.utils.LogConfig
import android.os.Handler
import android.util.Log
import app.util4.SdkLog
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

internal suspend fun CoroutineScope.applyLutIntensity(
    viewModel: CameraViewModel,
    value: Float
) {
    val effectHandler = viewModel.arEffectHandler

    val message = "Apply lut intensity = $value"
    Log.d("CameraAREffectHandler", message)
    if (LogConfig.instance != null) {
        SdkLog.log("CameraAREffectHandler", message)
    }
    val sdk = effectHandler.sdkManagerProvider.get()
    sdk.d = value
    // The value is stored on sdk first. A message is sent only when c() returns a target, and it
    // carries the stored value.
    val lutTarget = sdk.c()
    if (lutTarget != null) {
        val intensity = sdk.d
        val handler: Handler = lutTarget as com.fenriro.android.sdk.camera.RenderHandler
        handler.sendMessage(handler.obtainMessage(24, intensity))
    }
}

/**
 * The coroutine body that the overlay's intensity bar launches (OverlaySeekBarListener):
 * applyLutIntensity with [viewModel] and [value]. [completion] is not read: launch hands the body its own.
 */
class ApplyLutIntensityContinuation(
    completion: Continuation<Any?>?,
    private val viewModel: CameraViewModel,
    private val value: Float
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = scope.applyLutIntensity(viewModel, value)
}
