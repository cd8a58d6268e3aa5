package gallery

/** The host of the media gallery: the video editor activity that opens it. */
interface GalleryHost
