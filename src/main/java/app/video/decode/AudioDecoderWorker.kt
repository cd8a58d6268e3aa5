/*
 * Drives one FFmpeg audio decode on whatever thread runs it. The constructor builds a single
 * decoder whose frame listener wraps this worker, and run() calls it repeatedly until a call
 * returns something other than PAUSED. The volatile fields publish the last result and the stop
 * flag across threads.
 */
package app.video.decode

import android.content.Context
import android.net.Uri
import android.os.ParcelUuid
import app.effects.media.Rational
import app.utils.AppUtils
import com.fenriro.sdk.ve.media.AudioPlaybackController
import com.fenriro.sdk.ve.media.Format
import com.fenriro.sdk.ve.media.FFmpegAudioDecoder
import com.fenriro.sdk.ve.media.DecodeResult
import timeline.TimelineHolder

class AudioDecoderWorker(
        context: Context,
        val uuid: ParcelUuid,
        sourceUri: Uri,
        outputFormat: Format,
        onFrameAvailable: (AudioFrameParams) -> Unit,
) : Runnable {
    val frameCallback = onFrameAvailable
    val outputFormatId = AppUtils.mapStatusCode(outputFormat.format)
    val decoders: List<AudioPlaybackController>

    @Volatile var clock = Rational(0L, 3)
    @Volatile var audioDecoder: DecodeResult? = null

    /**
     * Another thread can set this to end the loop, but run() sees it only after the current
     * getConfig call returns.
     */
    @Volatile var finished = false

    init {
        val frameListener = TimelineHolder(8, this)
        decoders = listOf(FFmpegAudioDecoder(context, sourceUri, null, frameListener, outputFormat, false))
    }

    /** Decodes (getConfig runs the decoder) until the source ends, fails or the worker is stopped; a pause is retried. */
    override fun run() {
        while (!finished) {
            val result = decoders.first().getConfig()
            audioDecoder = result
            if (result != DecodeResult.PAUSED) finished = true
        }
    }
}
