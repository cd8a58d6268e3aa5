package app.videoeditor

/**
 * Told the timeline's new scale each time the video strip computes it.
 */
interface MillisecondsPerPixelCalculator {
    fun onTimeValueCalculated(msPerPixel: Double)
}
