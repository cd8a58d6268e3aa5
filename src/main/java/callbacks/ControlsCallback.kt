package callbacks

import app.editor.PlaybackCallback
import app.prirenix.editor.EditorSupplier
import app.prirenix.editor.BlurEditorFragment

/**
 * The playback controls of a timeline editor screen (kind 27: the blur editor): play/pause toggles
 * playback, cancel asks the model to close (it confirms when effects changed), save applies the
 * effects and leaves.
 */
class ControlsCallback(private val kind: Int, private val fragment: BlurEditorFragment) : PlaybackCallback {
    override fun onButtonPausePlayClicked() = fragment.getEditorModel().togglePlayState()

    override fun onButtonCancelClicked() = fragment.getEditorModel().requestClose()

    override fun onButtonSaveClicked() {
        EditorSupplier(fragment, 1).invoke()
    }
}
