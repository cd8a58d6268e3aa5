package com.fenriro.sdk.ve.thumbs

/**
 * Collector message: decode the first frames, then every thumb of each video.
 */
internal class FirstFramesAndRangesMessage : ThumbCollectorMessage()
