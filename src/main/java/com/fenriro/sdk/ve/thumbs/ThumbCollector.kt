package com.fenriro.sdk.ve.thumbs

/**
 * Decodes the thumbnails of the requested videos for the collector thread; each call answers
 * false when it could not do its part.
 */
interface ThumbCollector {
    fun setParams(config: ThumbConfig, videoParams: List<ThumbSingleVideoParams>)

    fun collectFirstFrames(): Boolean

    /** [thumbIndices]: for each video, the range of its thumb indices to decode. */
    fun decodeThumbnails(thumbIndices: List<IntRange>): Boolean

    fun interruptDecoder()

    fun destroy()
}
