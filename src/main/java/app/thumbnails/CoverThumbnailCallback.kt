package app.thumbnails

import app.ui.cover.ExtendedCoverImageFragment
import editor.overlay.ThumbActionCallback

/** The cover screen's listener of its thumbnail picker: the picker reaches the screen's view model through [owner]. */
class CoverThumbnailCallback(val owner: ExtendedCoverImageFragment) : ThumbActionCallback
