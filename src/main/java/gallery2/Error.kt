package gallery2

/**
 * The error a gallery query posts: Invalid when the album holds no usable resource.
 */
sealed class Error : GalleryResult() {
    object Invalid : Error()
}
