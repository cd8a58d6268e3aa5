/*
 * Passes native decoder callbacks on to an FFmpegAudioDecoder. Metadata becomes a Format that is
 * stored on the decoder and handed to its onFormatReceived. Decoded frames go to its frameListener
 * with a Rational timestamp and whatever format the decoder holds at that moment. Buffer-queue
 * status changes are reported to the listener as end of stream.
 */
package com.fenriro.sdk.ve.media

import android.util.Log
import app.effects.media.Rational
import app.utils.LogConfig
import app.util4.SdkLog
import java.nio.ByteBuffer

class DecodeCallbackAdapter(
    val decoder: FFmpegAudioDecoder
) : FFmpegAudioDecoder.DecodeCallback {
    @Volatile
    var bufferQueueStatus: Int = 0

    override fun onMetaReceived(
        sampleFormat: Int,
        channelCount: Int,
        sampleRate: Int
    ) {
        // Always written to the Android log, and also to SdkLog when LogConfig.logger is set.
        val msg: String = ("onMetaReceived for " + decoder.nativeHandle + ": "
                + sampleFormat + ", " + channelCount + ", " + sampleRate)
        Log.d("FFmpegAudioDecoder", msg)
        if (LogConfig.logger != null) {
            SdkLog.log("FFmpegAudioDecoder", msg)
        }
        val format: Format = Format(
            sampleFormat, channelCount,
            sampleRate
        )
        decoder.format = format
        decoder.onFormatReceived?.invoke(format)
    }

    override fun onFrameDecoded(
        formatCode: Int, data: ByteBuffer, size: Int,
        timePositionNumerator: Long,
        timePositionDenominator: Long
    ) {
        decoder.frameListener.onAudioBuffer(
            decoder.format, formatCode, data,
            Rational(timePositionNumerator, timePositionDenominator), size
        )
    }

    /**
     * Any change to the status value triggers onEndOfStream, while a repeated identical value does
     * not.
     */
    override fun onBufferQueueStatusUpdated(newBufferQueueStatus: Int) {
        if (bufferQueueStatus != newBufferQueueStatus) {
            bufferQueueStatus = newBufferQueueStatus
            decoder.frameListener.onEndOfStream()
        }
    }
}
