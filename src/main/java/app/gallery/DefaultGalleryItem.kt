package app.gallery

/**
 * The item that stands for "no media": picking it turns the media off.
 */
class DefaultGalleryItem : GalleryItem()
