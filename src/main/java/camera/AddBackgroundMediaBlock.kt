package camera

import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.net.Uri
import app.camera.ui.CameraViewModel
import app.effects.media.EffectPosition
import app.effects.media.GalleryMode
import app.effects.media.ImageLoader
import gallery.resources.GalleryResource
import gallery.resources.ImageGalleryResource
import gallery.resources.VideoGalleryResource
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * Puts the medium at [uri], picked in the gallery in [mode], behind the camera's background
 * effect: a video or picture resource is made from the file's own metadata and selected on
 * [viewModel], at the weatherman's [position] (null in the other modes).
 */
class AddBackgroundMediaBlock(
    completion: Continuation<Unit>?,
    private val mode: GalleryMode,
    private val position: EffectPosition?,
    private val viewModel: CameraViewModel,
    private val uri: Uri,
    private val imageLoader: ImageLoader,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.selectBackground(resource(), imageLoader, true, position)
    }

    private fun resource(): GalleryResource {
        val context = viewModel.appContext
        val mimeType = context.contentResolver.getType(uri).orEmpty()
        if (mimeType.startsWith("video")) {
            val retriever = MediaMetadataRetriever()
            try {
                retriever.setDataSource(context, uri)
                fun read(key: Int) = retriever.extractMetadata(key)
                return VideoGalleryResource(
                    read(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0L,
                    uri,
                    "",
                    read(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)?.toIntOrNull() ?: 0,
                    read(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)?.toIntOrNull() ?: 0,
                    mimeType,
                    read(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO) != null,
                )
            } finally {
                retriever.release()
            }
        }
        // Only the bounds are decoded; an unreadable picture gives 0 x 0 and fails validation.
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, bounds) }
        return ImageGalleryResource(uri, "", bounds.outHeight, bounds.outWidth, mimeType, null, false, true, true)
    }
}
