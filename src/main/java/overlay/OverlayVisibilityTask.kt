package overlay

import android.view.View
import com.fenriro.sdk.veui.ui.widget.EditorOverlayView

/**
 * Visibility steps of EditorOverlayView's editor options fade: kind 2, at its start, shows the
 * option views when they fade in; kind 3, at its end, hides them when they faded out.
 */
class OverlayVisibilityTask(val visible: Boolean, val view: EditorOverlayView, val kind: Int) : () -> Unit {

    override fun invoke() {
        if (kind == 2 && visible) {
            view.editorOptionViews.forEach { it.visibility = View.VISIBLE }
        } else if (kind == 3 && !visible) {
            view.editorOptionViews.forEach { it.visibility = View.GONE }
        }
    }
}
