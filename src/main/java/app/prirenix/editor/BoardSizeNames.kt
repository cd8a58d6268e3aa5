package app.prirenix.editor

import android.util.Size
import app.databinding.OverlayBinding
import app.editor3.EditorViewModel
import databinding.ViewEditorOverlayBinding
import com.fenriro.sdk.veui.ui.widget.EditorOverlayView

// The names the layout listener (kind 1) reads the V1 editor's preview size and views by.

/** The size of the preview the effects are placed on. */
var EditorViewModel.boardSize: Size?
    get() = previewSize
    set(value) { previewSize = value }

val OverlayBinding.editorView: EditorOverlayView get() = overlayView

/** The container of the player's surface. */
val ViewEditorOverlayBinding.playerContainer get() = editorSurfaceContainer
