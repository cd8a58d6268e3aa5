package app.view

import android.view.View

/** Operations on a sequence of a parent's child views. */
object SequenceOps {
    /**
     * Puts [views] in [comparator] order in their parent's drawing order: each is brought to the
     * front in turn, so the last in that order is drawn on top.
     */
    @JvmStatic
    fun sortWith(views: Sequence<View>, comparator: Comparator<Any?>) {
        views.toList().sortedWith(comparator).forEach { it.bringToFront() }
    }
}
