package app.camera.ui

/** A background picker thumb's holder, as the shared lambdas name it. */
internal typealias CheckableThumbsHolder = GalleryItemViewHolder
