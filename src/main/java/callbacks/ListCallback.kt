package callbacks

import com.fenriro.sdk.veui.ui.widget.EditorOverlayView

/** Runs once a list update of the editor overlay is committed: scrolls the AI clipping tracks to the top. */
class ListCallback(private val kind: Int, private val overlay: EditorOverlayView) : Runnable {
    override fun run() {
        overlay.binding.autoCutTracksList.scrollToPosition(0)
    }
}
