package app.camera.effects

/**
 * A countdown timer choice of the camera: the delay before capture starts.
 */
data class ColorTag(val durationMillis: Long)
