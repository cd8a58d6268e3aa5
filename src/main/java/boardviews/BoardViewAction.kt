package boardviews

import android.view.View
import android.view.ViewGroup
import androidx.core.view.children

/** A board's (or the editor overlay's) child views, in drawing order (kind 3). */
class BoardViewAction(val kind: Int, private val board: ViewGroup) : Sequence<View> {
    override fun iterator(): Iterator<View> = board.children.iterator()
}
