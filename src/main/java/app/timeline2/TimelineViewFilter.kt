/*
 * Predicate chosen by kind. Kinds 0 and 6 keep views at or left of reference, and 1 and 7 keep
 * views at or right of it. Kinds 2, 4 and 8 keep any other view, and every other kind keeps views
 * with the same y.
 */
package app.timeline2

import android.view.View
import com.fenriro.sdk.veui.ui.widget.timeline.TimelineEffectsContainerView

class TimelineViewFilter(
    private val reference: View,
    private val kind: Int,
) : (View) -> Boolean {
    override fun invoke(view: View): Boolean = when (kind) {
        0, 6 -> view.x <= reference.x
        1, 7 -> view.x >= reference.x
        2, 4, 8 -> view !== reference
        else -> view.y == reference.y
    }
}
