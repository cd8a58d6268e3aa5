package app.media.selection

import android.net.Uri

/** A media file the user picked, by its [uri]. */
data class SelectedMedia(val uri: Uri)
