package app.parcel

/**
 * Carries one MediaFileStore as a single value; it holds no other state.
 */
class FileManagerHolder(val objectToFileManager: MediaFileStore)
