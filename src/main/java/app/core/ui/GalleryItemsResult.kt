package app.core.ui

/** The gallery's answer when the media are already at hand (its value), so no screen opens. */
typealias GalleryItemsResult = app.gallery.host.ActionResultTrack
