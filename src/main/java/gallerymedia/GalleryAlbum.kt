package gallerymedia

import gallery.resources.Album

/**
 * One album of the device gallery: the gallery's album under the name the photo gallery uses.
 */
typealias GalleryAlbum = Album
