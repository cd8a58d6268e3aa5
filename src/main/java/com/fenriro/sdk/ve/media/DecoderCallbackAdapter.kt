/*
 * Connects a native decode callback to an FFmpegVideoDecoder's listeners. onMetaReceived builds
 * DecodeParams from the stream metadata and the format listener's output, stores them on the
 * decoder and reports them. onFrameDecoded forwards each frame to the frame listener along with
 * whatever DecodeParams were stored last. Seek notifications pass straight to the format listener.
 * An unsupported color format marks the decoder interrupted and releases it, and frames that
 * arrive after that are dropped.
 */
package com.fenriro.sdk.ve.media

import android.util.Log
import app.utils.LogConfig
import java.nio.ByteBuffer
import ue.MediaTimeRange
import app.util4.SdkLog

internal class DecoderCallbackAdapter(
    private val decoder: FFmpegVideoDecoder,
) : FFmpegVideoDecoder.DecodeCallback {

    override fun onMetaReceived(
        width: Int,
        height: Int,
        colorFormat: Int,
        rotation: Int,
        track: Int,
        start: Long,
        end: Long,
    ) {
        decoder.formatListener.apply {
            Log.d("FFmpegMovieDecoder", "Receive meta")
            if (LogConfig.logWriter != null) {
                SdkLog.log("FFmpegMovieDecoder", "Receive meta")
            }
            // A color format of -1 means it is unsupported, so decoding stops before any params
            // are built or reported.
            if (colorFormat == -1) {
                Log.w("FFmpegMovieDecoder", "Unsupported color format!", null)
                if (LogConfig.logWriter != null) {
                    SdkLog.log("FFmpegMovieDecoder", "Unsupported color format!")
                }
                // The flag is set before release so that any later frame callbacks return early in
                // onFrameDecoded.
                decoder.interrupted = true
                decoder.release()
                return
            }
            // Inside apply, this call goes to the format listener's overload and reports the time
            // range and track, because the adapter's own onFrameDecoded takes three arguments.
            onFrameDecoded(MediaTimeRange(start, end), track)
            // The listener's output is destructured into params and size, and the result is kept
            // on the decoder so later frames carry it.
            val params = output.let { (params, size) ->
                DecodeParams(
                    width,
                    height,
                    rotation,
                    colorFormat,
                    params,
                    size
                )
            }.also {
                decoder.decodeParams = it
            }
            onParamsChanged(params)
        }
    }

    override fun onFrameDecoded(frameIndex: Int, buffer: ByteBuffer, timestamp: Long) {
        if (decoder.interrupted) {
            return
        }
        decoder.frameListener.onFrameReady(
            decoder.decodeParams,
            frameIndex,
            buffer,
            timestamp,
            0
        )
    }

    override fun onSeekPerformed(timestamp: Long) {
        decoder.formatListener.onSeekPerformed(timestamp)
    }
}
