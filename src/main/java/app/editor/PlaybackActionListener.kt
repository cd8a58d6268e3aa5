package app.editor

import android.view.View
import com.fenriro.sdk.veui.ui.PlaybackControllerView

/**
 * Click handler for the buttons of a PlaybackControllerView. The actionType
 * selects which callback of the view's listener is notified.
 */
class PlaybackActionListener(
    private val playbackView: PlaybackControllerView,
    private val actionType: Int
) : Function1<View, Unit> {

    override fun invoke(view: View) {
        // Only 0 and 1 are matched explicitly; every other actionType, negatives included, falls
        // through to onConfirm.
        when (actionType) {
            0 -> playbackView.callback?.onButtonPausePlayClicked()
            1 -> playbackView.callback?.onButtonCancelClicked()
            else -> playbackView.callback?.onButtonSaveClicked()
        }
    }
}
