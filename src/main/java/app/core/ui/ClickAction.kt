package app.core.ui

import android.view.View
import app.camera.ui.CameraFragment

/**
 * The camera screen's tap on the preview's touch area (kind 11, the only one the screen sets): it
 * closes whatever panel is open, back to the screen's normal state.
 */
class ClickAction(private val kind: Int, private val fragment: CameraFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        fragment.viewModel.resetState()
    }
}
