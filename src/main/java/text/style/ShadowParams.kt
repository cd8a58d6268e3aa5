package text.style

import kotlin.math.cos
import kotlin.math.sin

/**
 * A shadow cast [distance] pixels away in the direction [angle] (radians), blurred by [blur] pixels.
 */
data class ShadowParams(
    val type: ShadowType,
    val distance: Float,
    val angle: Float,
    val blur: Float = 0f
) {
    val offsetX: Float get() = distance * cos(angle)
    val offsetY: Float get() = distance * sin(angle)
}
