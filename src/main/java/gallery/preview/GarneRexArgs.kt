package gallery.preview

/**
 * The preview's start transform: where the tapped thumbnail lies relative to the full preview, as
 * the translation and scale that put the preview over it. Kept while the preview shows, so the exit
 * animation goes back there.
 */
data class GarneRexArgs(
    val translationX: Float,
    val translationY: Float,
    val scaleX: Float,
    val scaleY: Float,
)
