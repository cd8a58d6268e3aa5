package app.gallery

/**
 * An item of a media picker's list: a video or an image of the device, or the "no media" item.
 */
abstract class GalleryItem
