package gallery

/**
 * What the photo gallery shows: its photos ([GalleryContent]) or nothing.
 */
abstract class GalleryState
