/*
 * Reacts to a chosen background item in one of two ways, fixed by which constructor runs: view
 * model first sets mode 1, position first sets mode 0. Mode 0 only applies the background. Mode 1
 * also turns the green screen or weatherman effect on or off and then restores beautification.
 */
package app.camera.ui

import app.effects.media.BackgroundAssetEffect
import app.effects.media.EffectPosition
import app.effects.media.ImageLoader
import app.gallery.DefaultGalleryItem
import app.gallery.MediaItem

class BackgroundResourceCallback : (MediaItem) -> Unit {
    private val mode: Int
    private val viewModel: CameraViewModel
    private val weathermanPosition: EffectPosition?
    private val effect: ImageLoader?

    constructor(
        viewModel: CameraViewModel,
        weathermanPosition: EffectPosition?,
        effect: ImageLoader?
    ) {
        mode = 1
        this.viewModel = viewModel
        this.weathermanPosition = weathermanPosition
        this.effect = effect
    }

    constructor(
        weathermanPosition: EffectPosition?,
        viewModel: CameraViewModel,
        effect: ImageLoader?
    ) {
        mode = 0
        this.weathermanPosition = weathermanPosition
        this.viewModel = viewModel
        this.effect = effect
    }

    override fun invoke(resource: MediaItem) {
        when (mode) {
            0 -> {
                viewModel.applyBackground(resource, effect, weathermanPosition)
            }
            else -> {
                // A DefaultGalleryItem turns the effect off; any other item turns it on.
                val enabled = resource !is DefaultGalleryItem
                val handler = viewModel.arEffectHandler
                val isEffectActivated = handler.maskEffectState.value is BackgroundAssetEffect
                // The background is applied only when the current mask effect is already a
                // BackgroundAssetEffect.
                if (isEffectActivated) {
                    viewModel.applyBackground(resource, effect, weathermanPosition)
                }
                // A null position selects green screen; otherwise weatherman runs at that
                // position.
                if (weathermanPosition == null) {
                    handler.enableGreenScreen(enabled)
                } else {
                    handler.enableWeatherman(enabled, weathermanPosition)
                }
                handler.restoreBeautificationIntensity()
                // Beautification is turned back on with the view model's intensity only when it is
                // above zero.
                if (viewModel.beautyIntensity > 0f) {
                    handler.enableBeautification(true)
                    handler.setBeautificationIntensity(viewModel.beautyIntensity)
                }
            }
        }
    }
}
