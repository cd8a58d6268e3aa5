package app.camera.ui

import androidx.lifecycle.asFlow
import app.core.effects.MaskEffect
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first

/** Applies the camera's start mask (CameraConfig.autoStartLocalMask) once the effects are loaded. */
internal class AutoStartMaskJob(private val viewModel: CameraViewModel, continuation: Any?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val name = viewModel.cameraConfig.autoStartLocalMask ?: return
        val handler = viewModel.arEffectHandler
        handler.effectsLiveData.asFlow().first { handler.effects.isNotEmpty() }
        viewModel.applyMask(MaskEffect(name, true))
    }
}
