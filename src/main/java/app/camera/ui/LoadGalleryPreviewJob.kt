package app.camera.ui

import app.effects.media.ImageLoader
import kotlinx.coroutines.CoroutineScope

/** Loads the gallery button's preview again when the screen resumes while it was loading (as LoadGalleryThumbnailJob). */
internal class LoadGalleryPreviewJob(
    continuation: Any?,
    private val viewModel: CameraViewModel,
    previous: Any?,
    private val imageLoader: ImageLoader
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = loadGalleryThumbnail(viewModel)
}
