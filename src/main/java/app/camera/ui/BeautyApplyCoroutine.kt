/*
 * Wraps a view-model effect load as a suspend function of a coroutine scope, ignoring the scope
 * and passing the effects and image loader through.
 */
package app.camera.ui

import app.effects.media.ImageLoader
import kotlinx.coroutines.CoroutineScope

internal class BeautyApplyCoroutine(
	private val viewModel: CameraViewModel,
	private val effects: ArrayList<Any>,
	private val imageLoader: ImageLoader
) : suspend (CoroutineScope) -> Unit {
	override suspend fun invoke(scope: CoroutineScope) {
		viewModel.loadEffects(effects, imageLoader)
	}
}
