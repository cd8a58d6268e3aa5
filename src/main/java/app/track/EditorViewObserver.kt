package app.track

import android.view.View
import androidx.lifecycle.Observer
import app.databinding.OverlayBinding
import app.editor3.EditorFragment

/**
 * The editor screen's observer of whether the open effects tab's type is already applied (kind
 * 1): the effects panel's undo button shows only then, and keeps its place while hidden.
 */
class EditorViewObserver(
    private val kind: Int,
    private val binding: OverlayBinding,
    private val fragment: EditorFragment,
) : Observer<Boolean> {
    override fun onChanged(value: Boolean) {
        if (kind == 1) {
            binding.overlayView.binding.editorEffectUndoBtn.visibility = if (value) View.VISIBLE else View.INVISIBLE
        }
    }
}
