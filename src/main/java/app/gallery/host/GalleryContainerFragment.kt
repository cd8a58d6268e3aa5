package app.gallery.host

/** The gallery's pager screen, which holds the picks shared by its pages. */
typealias GalleryContainerFragment = gallery2.GalleryPagerFragment
