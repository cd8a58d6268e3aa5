package app.watermark

/**
 * Where WatermarkEffect places the watermark on the frame.
 */
sealed interface WatermarkAlignment

/**
 * In the bottom-right corner, offset pixels from the right edge.
 */
class WatermarkConfig(val offset: Float) : WatermarkAlignment

/**
 * In the centre of the frame.
 */
object WatermarkFallback : WatermarkAlignment
