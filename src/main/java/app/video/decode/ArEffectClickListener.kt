package app.video.decode

import android.content.Context
import android.media.MediaExtractor
import android.media.MediaFormat
import android.net.Uri

/**
 * Reads the first and last sample times (µs) of a media file, from its first video track, or its
 * first track when it has no video.
 */
class ArEffectClickListener(context: Context, uri: Uri) {
    val reader: MediaExtractor = MediaExtractor().apply {
        setDataSource(context, uri, null)
        val video = (0 until trackCount).firstOrNull {
            getTrackFormat(it).getString(MediaFormat.KEY_MIME)?.startsWith("video/") == true
        }
        selectTrack(video ?: 0)
    }

    fun readFirstTimestamp(): Long {
        reader.seekTo(0L, MediaExtractor.SEEK_TO_PREVIOUS_SYNC)
        return reader.sampleTime
    }

    fun readLastTimestamp(): Long {
        // From the last sync sample on, the largest sample time is the last frame's.
        reader.seekTo(Long.MAX_VALUE, MediaExtractor.SEEK_TO_PREVIOUS_SYNC)
        var last = reader.sampleTime
        while (reader.advance()) {
            last = maxOf(last, reader.sampleTime)
        }
        return last
    }
}
