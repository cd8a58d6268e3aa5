package overlay

import android.view.View
import com.fenriro.sdk.veui.ui.widget.EditorOverlayView

/**
 * Visibility steps of an auto cut sub-panel's animation in EditorOverlayView (the animation only
 * fades): kind 0, at the start of opening, shows [panel]; kind 1, at the end of closing, hides it.
 */
class OverlayPanelTask(val panel: View, val view: EditorOverlayView, val kind: Int) : () -> Unit {

    override fun invoke() {
        panel.visibility = if (kind == 0) View.VISIBLE else View.GONE
    }
}
