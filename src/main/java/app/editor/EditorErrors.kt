package app.editor

/** The audio track of a video could not be extracted. */
class AudioExtractionException(message: String? = null) : Exception(message)

/** A video is longer than the editor allows. */
class VideoDurationException(message: String? = null) : Exception(message)

/** The editor could not go on. */
class EditorException(message: String? = null) : Exception(message)
