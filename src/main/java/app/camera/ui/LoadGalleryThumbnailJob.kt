package app.camera.ui

import app.core.media.LoadedGalleryPreview
import app.gallery.host.OnceValue
import app.hardware.DispatcherHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Loads the gallery button's preview: the newest gallery item, or the button's own icon when there is none. */
internal class LoadGalleryThumbnailJob(private val viewModel: CameraViewModel, continuation: Any?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = loadGalleryThumbnail(viewModel)
}

internal suspend fun loadGalleryThumbnail(viewModel: CameraViewModel) {
    val provider = viewModel.lastMediaResourceProvider
    withContext(DispatcherHolder.dispatchers.io) { provider.refresh() }
    val uri = provider.lastMedia
    withContext(Dispatchers.Main) {
        viewModel.permissionsState.value = OnceValue(if (uri != null) UriGalleryThumbnail(uri) else DefaultGalleryThumbnail)
        viewModel.galleryPreview.value = LoadedGalleryPreview
    }
}
