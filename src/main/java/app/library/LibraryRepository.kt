package app.library

import app.mediastore.MediaStoreService

/** The device's media library as the media module registers it, read through [mediaStore]. */
class LibraryRepository(val mediaStore: MediaStoreService)
