package editor.captions.ui

import app.captions.model.Caption

/** A caption of the editor's caption list, highlighted while it is selected and selecting is on. */
data class CaptionItem(val caption: Caption, val isHighlighted: Boolean)
