package app.camera.ui

/**
 * A state of the camera screen that the view model emits and the overlay shows.
 */
abstract class CameraViewState {
    /** Whether the colour effects (style) panel shows. */
    val isEffectStyleShowing: Boolean get() = this is ToggleColorEffects
}
