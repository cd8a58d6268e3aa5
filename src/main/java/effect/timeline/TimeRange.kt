package effect.timeline

import app.track.Dimensions

/**
 * An object that represents start/end cursor objects for position on the timeline
 */
abstract class TimeRange(
    var startWindow: Int, var startTime: Int, var startTotal: Int,
    var endWindow: Int, var endTime: Int, var endTotal: Int,
) {
    /**
     * Width is the window and height the time within it, with both ends inclusive. For example,
     * with the range (2,500)-(4,100), (3,0) is covered, (2,400) is not, and (4,100) is.
     */
    fun covers(timeBundle: Dimensions): Boolean {
        // strictly inside window
        return if (timeBundle.width in (startWindow + 1) until endWindow) {
            true
        } else {
            val start = timeBundle.width == startWindow
            val end = timeBundle.width == endWindow

            // The range starts and ends in the same window, so the time must fall between both
            // bounds.
            if (start && end) {
                timeBundle.height in startTime..endTime
            } else if (start) {
                // equal start
                timeBundle.height >= startTime
            } else if (end) {
                // equal end
                timeBundle.height <= endTime
            } else {
                false
            }
        }
    }

    /** Moves the end to [bundle] (video index and position in it), [total] on the whole timeline. */
    fun setEnd(bundle: Dimensions, total: Int) {
        endWindow = bundle.videoIndex
        endTime = bundle.positionMs
        endTotal = total
    }

    override fun toString(): String {
        return "startWindow = $startWindow, startTime = $startTime, startTotal = $startTotal, endWindow = $endWindow, endTime = $endTime, endTotal = $endTotal"
    }
}
