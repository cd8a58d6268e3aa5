package app.timeline2

/**
 * Tells a timeline view the width-to-height ratio of its thumbs; null keeps the view's default.
 */
interface TimelineScaleProvider {
    fun thumbAspectRatio(): Float?
}
