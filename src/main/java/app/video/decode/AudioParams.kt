package app.video.decode

/**
 * The audio settings of an extraction; the ffmpeg commands of AudioExtractor use fixed values.
 */
class AudioParams
