package gallery2

/**
 * What a gallery query posts: the content of an album or an error.
 */
abstract class GalleryResult
