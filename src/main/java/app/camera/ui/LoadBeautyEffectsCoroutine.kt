/*
 * Loads previews of all media types for the files in the BeautyBGEffects folder under the effect
 * handler's storage directory.
 */
package app.camera.ui

import app.media7.MediaType
import java.io.File

suspend fun loadBeautyEffects(viewModel: CameraViewModel) {
    viewModel.checkableThumbsHolder.loadPreviews(
        listOf(MediaType.All),
        viewModel.arEffectHandler.createEffectModel(
            File(
                viewModel.arEffectHandler.storageEffectsDir,
                "BeautyBGEffects"
            ).absolutePath
        ).getMediaFiles()
    )
}
