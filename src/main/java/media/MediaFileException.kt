package media

/** A media file of the export that can't be read or written; the export reports it as a result error. */
class MediaFileException(message: String? = null) : Exception(message)
