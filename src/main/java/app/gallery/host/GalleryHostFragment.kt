package app.gallery.host

/** A screen whose views keep clear of the system bars. */
typealias GalleryHostFragment = BaseFragment
