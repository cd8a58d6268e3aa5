package storage

/** The screen on top of the video creation activity when the export asks for storage, told when that is denied. */
interface StorageFragment {
    fun setStoragePermissionDenied(denied: Boolean)
}
