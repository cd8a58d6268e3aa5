package app.video.decode

/**
 * A failure to run the ffmpeg binary.
 */
class FFmpegException(message: String, cause: Throwable?) : Exception(message, cause)
