package boardviews

import android.view.View
import androidx.core.view.children
import com.fenriro.sdk.veui.ui.widget.BoardView

/** A board's child views, in drawing order (kind 3). */
class BoardViewAction(val kind: Int, private val board: BoardView) : Sequence<View> {
    override fun iterator(): Iterator<View> = board.children.iterator()
}
