/*
 * Memoizes the sample-time range of each URI. The synchronized lookup measures a range only on the
 * first request for a URI and returns the stored range afterwards, even when a different extractor
 * is passed.
 */
package com.fenriro.sdk.ve.media

import android.media.MediaFormat
import android.net.Uri
import ue.MediaTimeRange

object MediaRangeCache {
    val extractorRanges = mutableMapOf<Any?, MediaTimeRange>()
    val rangesByUri = mutableMapOf<Uri, MediaTimeRange>()

    @Synchronized
    fun getTimeRange(uri: Uri, extractor: FFmpegMediaExtractor): MediaTimeRange {
        return rangesByUri.getOrPut(uri) {
            extractor.seekTo(Long.MIN_VALUE)
            val startUs = extractor.currentSampleTime()
            extractor.seekTo(extractor.getTrackFormat2().getLong(MediaFormat.KEY_DURATION))
            var endUs = extractor.currentSampleTime()
            // Advances through every later sample and keeps the largest timestamp seen, so endUs
            // is the maximum time from the seek point onward rather than just the time at that
            // point.
            while (extractor.advance()) {
                endUs = endUs.coerceAtLeast(extractor.currentSampleTime())
            }
            MediaTimeRange(startUs, endUs)
        }
    }
}
