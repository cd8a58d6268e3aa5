package app.camera.effects

/** An entry of the PiP settings' layout list: the layout itself. */
typealias CameraEffectEntry = camera.PipLayout
