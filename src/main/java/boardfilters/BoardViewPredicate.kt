package boardfilters

import android.view.View
import com.fenriro.sdk.veui.ui.widget.BoardView

/** Whether a board's child carries an effect (kind 3): the delete button and untagged views don't. */
class BoardViewPredicate(val kind: Int, private val board: BoardView) : (View) -> Boolean {
    override fun invoke(view: View): Boolean = BoardView.getEffectFromView(view) != null
}
