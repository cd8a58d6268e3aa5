package gallery.preview

/**
 * The gallery's preview state, shared by the gallery screens and the preview screen: [isActive]
 * while a preview is shown.
 */
class PreviewClipSource {
    @Volatile
    var isActive: Boolean = false
}
