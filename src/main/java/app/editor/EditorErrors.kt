package app.editor

/** The audio track of a video could not be extracted. */
class AudioExtractionException(message: String? = null) : Exception(message)

/** A video is longer than the editor allows. */
class VideoDurationException(message: String? = null) : Exception(message)

/** The editor could not go on. */
class EditorException(message: String? = null) : Exception(message)

/** The device has too little free storage for the editor's save. */
object NotEnoughStorageEvent

/** A sticker's GIF could not be saved. */
object StickerSaveError
