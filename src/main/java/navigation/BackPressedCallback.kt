package navigation

import androidx.activity.OnBackPressedCallback
import app.prirenix.editor.BlurEditorFragment

/** Back on a timeline editor screen (kind 1: the blur editor) asks its model to close, as cancel does. */
class BackPressedCallback(private val kind: Int, private val fragment: BlurEditorFragment) : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() = fragment.getEditorModel().requestClose()
}
