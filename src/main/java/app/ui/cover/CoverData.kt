/*
 * Holds a chosen cover image's URI and whether it came from the gallery.
 */
package app.ui.cover

import android.net.Uri

data class CoverData(
    val uri: Uri,
    val isFromGallery: Boolean
)
