package app.timeline2

import android.view.View

/**
 * Told about a drag of a timeline item: its start, each move (raw screen coordinates) and its end.
 */
interface TimelineDragCallback {
    fun onDragStart(view: View)

    fun onDragMove(view: View, aX: Float, aY: Float)

    fun onDragEnd(view: View, aY: Float)
}
