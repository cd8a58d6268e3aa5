package app.media

import android.net.Uri

/** A change in the device's media store: the changed item, null when the whole store changed. */
data class MediaUpdate(val uri: Uri?)
