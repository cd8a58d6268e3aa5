package app.camera.ui

import app.effects.media.EffectPosition
import app.gallery.MediaItem

/**
 * The first checked background thumb once the background effect runs: [callback] applies it (at
 * [position], the weatherman's) to [viewModel]'s effect.
 */
class FirstCheckedAction(
    val position: EffectPosition,
    val viewModel: CameraViewModel,
    val callback: BackgroundResourceCallback
) : (MediaItem) -> Unit {
    override fun invoke(item: MediaItem) = callback(item)
}
