/*
 * Holds a gallery result: the loaded items and whether the album changed.
 */
package gallery2

import gallery.resources.GalleryResource

data class Content(
    val isAlbumChanged: Boolean,
    val items: List<GalleryResource>
) :
    GalleryResult()
