package capture

import gallery.resources.GalleryResource

/** One thumb of the camera's background picker while it is validated: its gallery [resource]. */
data class GalleryItem(val resource: GalleryResource)
