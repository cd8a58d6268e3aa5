package app.core.media

/** Where the camera's gallery-button preview stands: not loaded (no media permission yet) or loading. */
sealed class GalleryPreview

/** No preview loaded: it is loaded again once the media permissions are granted. */
object NoGalleryPreview : GalleryPreview()

/** The preview is being loaded. */
object LoadingGalleryPreview : GalleryPreview()

/** The newest gallery item (or the gallery's own icon) is shown. */
object LoadedGalleryPreview : GalleryPreview()
