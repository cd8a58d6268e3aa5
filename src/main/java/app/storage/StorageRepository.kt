package app.storage

import android.content.Context

/** The app's storage of media files, as the media module registers it. */
class StorageRepository(val context: Context)
