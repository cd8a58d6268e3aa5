package app.camera.effects

/**
 * A countdown timer choice of the camera, the same as [ColorTag].
 */
typealias TimerEntry = ColorTag
