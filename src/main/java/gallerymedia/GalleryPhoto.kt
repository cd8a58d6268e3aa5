package gallerymedia

import gallery.resources.ImageGalleryResource

/**
 * One photo of the device gallery: the gallery's image resource under the name the photo gallery uses.
 */
typealias GalleryPhoto = ImageGalleryResource
