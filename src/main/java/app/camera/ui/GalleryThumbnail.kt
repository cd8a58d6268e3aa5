package app.camera.ui

import android.net.Uri

/** What the camera's gallery button shows: its own icon, or the newest item of the gallery. */
sealed class GalleryThumbnail

object DefaultGalleryThumbnail : GalleryThumbnail()

data class UriGalleryThumbnail(val uri: Uri) : GalleryThumbnail()
