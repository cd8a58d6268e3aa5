package app.video.decode

/**
 * The decoder reached the end of its source; no more frames follow.
 */
internal object EndOfStream : DecodedData()
