package app.video.decode

import com.fenriro.sdk.ve.media.FFmpegMediaExtractor

/** A media file opened for reading its samples through [extractor]. */
class MediaExtractorSource(val extractor: FFmpegMediaExtractor)
