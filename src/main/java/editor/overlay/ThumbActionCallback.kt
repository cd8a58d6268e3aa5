package editor.overlay

/** The listener a thumbnail picker (ThumbnailPickerView) is given; the cover screen's is CoverThumbnailCallback. */
interface ThumbActionCallback
