package app.gallery

/** The camera's background picker names a media picker item MediaItem: it is [GalleryItem]. */
typealias MediaItem = GalleryItem
