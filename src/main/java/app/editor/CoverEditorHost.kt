package app.editor

/** The cover screen as its helpers drive it: the preview hidden, Done enabled, the cover state shown again. */
interface CoverEditorHost {
    fun hideCoverPreview()

    fun enableDoneButton()

    fun updateCoverState(resetCover: Boolean)
}
