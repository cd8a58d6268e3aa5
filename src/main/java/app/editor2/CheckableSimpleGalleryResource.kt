/*
 * Pairs a gallery media item with its checked and uncheckable flags.
 */
package app.editor2

import app.gallery.MediaItem

data class CheckableSimpleGalleryResource(
    val data: MediaItem,
    val checked: Boolean,
    val uncheckable: Boolean = false
)
