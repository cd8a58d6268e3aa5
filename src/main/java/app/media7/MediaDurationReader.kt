/*
 * Reads the duration of a media file's first video or audio track and returns it in milliseconds.
 * A new MediaExtractor is opened on a URI or path, trackDurationUs picks the first track whose
 * MIME type has the wanted prefix and reads KEY_DURATION, or scans sample times when that key is
 * absent. Results for content URIs are kept in the shared pool's durationCache under a CacheKey;
 * other URIs and paths are opened on every call.
 */
package app.media7

import android.content.Context
import android.media.MediaExtractor
import android.media.MediaFormat
import android.net.Uri
import android.webkit.URLUtil
import app.media7.SharedPool.pool
import java.util.concurrent.TimeUnit
import kotlin.math.max

/**
 * [isVideo] true for video, false for audio media
 */
class MediaDurationReader(private val isVideo: Boolean) {
    /**
     * Returns microseconds and releases the extractor on each normal return, so the extractor must
     * not be used afterwards.
     */
    fun trackDurationUs(mediaExtractor: MediaExtractor): Long {
        val mediaTrackPrefix = if (isVideo) "video/" else "audio/"

        var selectedTrackIndex = -1
        for (trackIndex in 0 until mediaExtractor.trackCount) {
            val format = mediaExtractor.getTrackFormat(trackIndex)
            val mime = format.getString(MediaFormat.KEY_MIME)
            if (mime?.startsWith(mediaTrackPrefix) == true) {
                selectedTrackIndex = trackIndex
                break
            }
        }
        // With no matching track the index stays -1 and is passed to selectTrack; any exception
        // here releases the extractor and is rethrown.
        val mediaFormat = try {
            mediaExtractor.selectTrack(selectedTrackIndex)
            mediaExtractor.getTrackFormat(selectedTrackIndex)
        } catch (e: Exception) {
            mediaExtractor.release()
            throw e
        }
        if (mediaFormat.containsKey(MediaFormat.KEY_DURATION)) {
            mediaExtractor.release()
            return mediaFormat.getLong(MediaFormat.KEY_DURATION)
        } else {
            var maxTime = Long.MIN_VALUE
            // Without a stored duration, starts near the end and keeps the largest sample time
            // seen; the result is the last sample's start, not its end.
            mediaExtractor.seekTo(Long.MAX_VALUE, MediaExtractor.SEEK_TO_CLOSEST_SYNC)
            maxTime = max(maxTime, mediaExtractor.getSampleTime())

            // Iterate through the extracted frames, and update the last known presentation timestamp
            while (mediaExtractor.advance()) {
                maxTime = max(maxTime, mediaExtractor.getSampleTime())
            }

            mediaExtractor.release()
            return maxTime
        }
    }

    fun getDurationFromUri(context: Context, uri: Uri): Long {
        val durationUs = when  {
            URLUtil.isContentUrl(uri.toString()) -> {
                val value = CacheKey(isVideo, uri)
                // Only successful reads are cached, so a failed open is retried on the next call.
                val durationFromCache: Long? = pool.durationCache[value];
                if (durationFromCache != null) {
                    durationFromCache
                } else {
                    openedDurationUs { setDataSource(context, uri, null) }.also { duration ->
                        pool.durationCache.put(value, duration)
                    }
                }
            }
            else -> openedDurationUs { setDataSource(context, uri, null) }
        }

        // Truncates, e.g. 1500999 µs → 1500 ms.
        return TimeUnit.MICROSECONDS.toMillis(durationUs)
    }

    fun getDurationFromPath(path: String): Long {
        return TimeUnit.MICROSECONDS.toMillis(openedDurationUs { setDataSource(path) })
    }

    /** [trackDurationUs] of a new extractor opened by [open]; one that can't be opened is released and throws. */
    private fun openedDurationUs(open: MediaExtractor.() -> Unit): Long {
        val mediaExtractor = MediaExtractor()
        try {
            mediaExtractor.open()
        } catch (e: Exception) {
            mediaExtractor.release()
            throw e
        }
        return trackDurationUs(mediaExtractor)
    }
}
