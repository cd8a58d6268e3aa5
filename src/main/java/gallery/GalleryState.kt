package gallery

/**
 * What the photo gallery shows: its photos ([GalleryContent]) or nothing.
 */
abstract class GalleryState

/** The photo gallery has no photo to show. */
object GalleryEmpty : GalleryState()
