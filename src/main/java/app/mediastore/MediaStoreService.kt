package app.mediastore

import android.content.Context

/** The device's MediaStore, which the media module registers for the gallery's queries. */
class MediaStoreService(val context: Context)
