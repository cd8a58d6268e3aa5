package app.camera.ui2

/**
 * The camera screen's side of the green screen's weatherman overlay (its CameraEffectListener):
 * the overlay hands its touches and its moves on through it.
 */
interface WeathermanCallback
