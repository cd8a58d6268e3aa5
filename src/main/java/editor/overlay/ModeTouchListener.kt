/*
 * Handles touches for three kinds of target, with mode deciding how target and helper are cast.
 * Mode 0 (a board) and any other mode (a text effect view) pass the event to a TouchHandler while
 * gestures are enabled and the touched view is the target's image view, or the target has no image
 * view. Mode 1 turns the touched view into a press-and-hold control over the original image and a
 * list of buttons. If mode and argument types do not match, the first touch throws a
 * ClassCastException.
 */
package editor.overlay

import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import gesture.TouchHandler
import com.fenriro.sdk.pe.editor.TextEffectView
import com.fenriro.sdk.veui.ui.widget.BoardView
import editor.binding.EditorLayoutBinding

class ModeTouchListener(
    private val mode: Int,
    private val target: Any,
    private val helper: Any
) : View.OnTouchListener {

    override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
        return when (mode) {
            0 -> {
                val touchHandler = helper as TouchHandler
                val overlay = target as BoardView
                // The check imageView?.equals(view) != false passes when the image view is null or
                // is this view. Returning false leaves the event free for other handlers.
                if (overlay.isGesturesEnabled && overlay.imageView?.equals(view) != false) {
                    touchHandler.handle(motionEvent)
                    true
                } else false
            }
            1 -> {
                // An unchecked cast; the list must contain only ImageViews, or forEach fails.
                val buttons: List<ImageView> = target as List<ImageView>
                val binding = helper as EditorLayoutBinding
                // While pressed, shows the original image instead of the text effects and disables
                // the buttons. Release or ACTION_CANCEL restores them.
                if (motionEvent.action == MotionEvent.ACTION_DOWN) {
                    view.isActivated = true
                    buttons.forEach {
                        it.isClickable = false
                    }
                    binding.originalImage.visibility = View.VISIBLE
                    binding.textEffectsView.visibility = View.INVISIBLE
                }
                if (motionEvent.action == MotionEvent.ACTION_UP ||
                    motionEvent.action == MotionEvent.ACTION_CANCEL
                ) {
                    view.isActivated = false
                    buttons.forEach {
                        it.isClickable = true
                    }
                    binding.originalImage.visibility = View.INVISIBLE
                    binding.textEffectsView.visibility = View.VISIBLE
                }
                // Mode 1 consumes every event, moves included, so this view keeps getting the
                // gesture until it ends.
                true
            }
            else -> {
                val touchHandler = helper as TouchHandler
                val textOverlay = target as TextEffectView
                if (textOverlay.isGesturesEnabled &&
                    textOverlay.imageView?.equals(view) != false
                ) {
                    touchHandler.handle(motionEvent)
                    true
                } else false
            }
        }
    }
}
