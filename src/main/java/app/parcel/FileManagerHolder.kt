package app.parcel

/**
 * Carries one MediaFileStore as a single value; it holds no other state.
 */
class FileManagerHolder(val objectToFileManager: MediaFileStore) {
    /** The store, under the name the export's cover step reads it by. */
    val fileManager: MediaFileStore get() = objectToFileManager
}
