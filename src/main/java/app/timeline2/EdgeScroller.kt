package app.timeline2

import android.view.View

/** The auto-scroll of a timeline at one of its edges ([edge] 0 the start, 1 the end) while an item is dragged there. */
class EdgeScroller(val timeline: View, val edge: Int)
