package app.video.decode

/**
 * What a decoder hands on: a buffer, a texture frame or an error.
 */
sealed class DecodedData
