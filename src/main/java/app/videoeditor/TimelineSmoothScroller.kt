/*
 * Smooth-scrolls the captions timeline, snapping the target to the top and stopping short by the
 * sheet's collapsedOffset.
 */
package app.videoeditor

import android.content.Context
import android.util.DisplayMetrics
import android.view.View
import androidx.recyclerview.widget.LinearSmoothScroller

internal class TimelineSmoothScroller(
    private val fragment: CaptionsBottomSheet,
    context: Context,
) : LinearSmoothScroller(context) {

    override fun calculateDxToMakeVisible(view: View, snapPreference: Int): Int {
        val c = super.calculateDxToMakeVisible(view, snapPreference)
        // With an offset of 40, a distance of -300 becomes -260 and 200 becomes 160. Zero takes
        // the first branch and gives +40.
        return if (c <= 0) {
            c + fragment.collapsedOffset
        } else {
            c - fragment.collapsedOffset
        }
    }

    override fun getVerticalSnapPreference(): Int = -1

    /**
     * Milliseconds per pixel, which is 150 per inch. At 480 dpi, 1000 px takes about 312 ms.
     */
    override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float =
        150.0f / displayMetrics.densityDpi
}
