package features

/** A screen that asked for the gallery permission and is told whether it was granted. */
interface GalleryResultListener {
    fun onGalleryPermissionResult(granted: Boolean)
}
