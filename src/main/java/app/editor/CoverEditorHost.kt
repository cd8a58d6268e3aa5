package app.editor

import features.GalleryResultListener

/**
 * The cover editor screen as its panels drive it: hide the cover preview, enable Done, redraw the
 * cover (from scratch when [updateCoverState]'s resetCover is set); it is told the gallery
 * permission's result.
 */
interface CoverEditorHost : GalleryResultListener {
    fun hideCoverPreview()
    fun enableDoneButton()
    fun updateCoverState(resetCover: Boolean)
}
