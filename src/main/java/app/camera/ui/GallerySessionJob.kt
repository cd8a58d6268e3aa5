package app.camera.ui

import kotlinx.coroutines.CoroutineScope

/**
 * Keeps the camera's effects while a gallery session borrows the camera; CameraFragment's
 * onDestroyView puts them back: the mask, the colour effect, the player's effect parameters and
 * the applied effect.
 */
internal class GallerySessionJob(private val viewModel: CameraViewModel, continuation: Any?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val handler = viewModel.arEffectHandler
        handler.savedMask = handler.lastMaskEffect
        handler.savedColorEffect = handler.lastColorEffect
        val sdk = handler.sdkManagerProvider.get()
        sdk.savedEffectParams = sdk.currentEffectParams
        viewModel.savedEffect = handler.currentEffect
    }
}
