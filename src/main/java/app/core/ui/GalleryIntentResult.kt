package app.core.ui

/** The gallery's answer when its screen must be opened: the intent that opens it. */
typealias GalleryIntentResult = app.gallery.host.RequestUi
