/*
 * Restores the editor after the volume dialog closes: audio and volume edit modes are switched
 * off, the close is logged, and the next editor state is chosen and set.
 */
package app.videoeditor

import android.content.DialogInterface
import android.util.Log
import app.utils.LogConfig
import app.util4.SdkLog

class VolumeEditDismissListener(
    private val fragment: EditorV2Fragment, private val isClearEffect: Boolean,
) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface) {
        dialog.dismiss()
        fragment.panelBinding?.setAudioEditMode(false)
        fragment.panelBinding?.setVolumeEditEnabled(false)
        val viewModel = fragment.viewModel
        val message = "onCloseEditVolume video = $isClearEffect"
        Log.d("VEV2VM", message)
        if (LogConfig.current != null) {
            SdkLog.log("VEV2VM", message)
        }
        // When isClearEffect is true, the video volume edit is finished and the editor goes to
        // AFTER_VOLUME. Otherwise the state follows the current selection, and the volume view is
        // marked confirmed only after that state is set.
        val state: EditorState = when (isClearEffect) {
            true -> {
                viewModel.finishVideoVolumeEdit()
                MainState.AFTER_VOLUME
            }
            false -> viewModel.stateForSelection(viewModel.currentSelection())
        }
        viewModel.setState(state, true)
        if (!isClearEffect) {
            fragment.binding.volumeView.setConfirmed(true)
        }
    }
}
