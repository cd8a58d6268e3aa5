package app.camera.ui

import app.effects.media.ImageLoader
import kotlinx.coroutines.CoroutineScope

/** The background picker scrolled to [range]: the gallery thumbnails there that were never checked are validated. */
internal class LoadRangeJob(
    continuation: Any?,
    private val viewModel: CameraViewModel,
    private val range: IntRange,
    private val imageLoader: ImageLoader,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = scope.findNotValidatedThumbs(viewModel, range, imageLoader)
}
