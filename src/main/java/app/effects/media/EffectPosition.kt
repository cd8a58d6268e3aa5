package app.effects.media

/**
 * Placement of the camera picture over a background: its scale and its origin.
 */
data class EffectPosition(
    val scaleX: Float,
    val scaleY: Float,
    val originX: Float,
    val originY: Float,
)
