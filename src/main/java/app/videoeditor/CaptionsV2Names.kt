package app.videoeditor

import app.captions.model.CaptionsStyle
import app.captions2.CaptionsViewModel
import app.editor5.EditorConfig

// The names the V2 captions sheet (CaptionsBottomSheet) reads the captions view model by.

/** The editor's settings. */
val CaptionsViewModel.config: EditorConfig get() = editorConfig

/** Whether the captions may be given a text style. */
val EditorConfig.isTextStyleEnabled: Boolean get() = supportsTextStyles

/** Back to the style an editing session started with; nothing changes when there was none. */
fun CaptionsViewModel.updateAllStyles(style: CaptionsStyle?) {
    if (style != null) updateAllStyles(style)
}
