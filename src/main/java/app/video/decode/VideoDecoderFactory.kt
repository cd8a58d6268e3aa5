/*
 * Picks the video decoder implementation from the output the caller prepared. A
 * surface-and-timestamp output gets the MediaCodec decoder, and a callback output gets the FFmpeg
 * decoder fed the holder's callback. Both receive the same source and event listener, and the
 * choice is logged by decoder class and output type.
 */
package app.video.decode

import android.content.Context
import android.net.Uri
import android.util.Log
import app.util4.SdkLog
import app.utils.LogConfig
import com.fenriro.sdk.ve.media.FFmpegVideoDecoder
import com.fenriro.sdk.ve.media.CallbackHolder
import com.fenriro.sdk.ve.media.DecoderEventListener
import com.fenriro.sdk.ve.media.DecoderOutput
import com.fenriro.sdk.ve.media.MediaCodecVideoDecoder
import com.fenriro.sdk.ve.media.SurfaceTimestampHolder
import com.fenriro.sdk.ve.media.VideoPlaybackController

object VideoDecoderFactory {
    private const val TAG = "VideoDecoderFactory"

    /**
     * The decoder type follows the output type. The when has no else branch, so every subtype of
     * DecoderOutput must be handled here or this will not compile.
     */
    fun createDecoder(
            context: Context,
            sourceUri: Uri,
            output: DecoderOutput,
            formatListener: DecoderEventListener,
    ): VideoPlaybackController {
        val decoder: VideoPlaybackController = when (output) {
            is SurfaceTimestampHolder -> MediaCodecVideoDecoder(context, sourceUri, output, formatListener)
            is CallbackHolder -> FFmpegVideoDecoder(context, sourceUri, output.callback, formatListener)
        }
        val message = "Select ${decoder::class.java.name} decoder with ${output::class.simpleName} output"
        Log.d(TAG, message)
        // The copy to SdkLog is made only while a log listener is registered; Log.d runs either
        // way.
        if (LogConfig.logListener != null) {
            SdkLog.log(TAG, message)
        }
        return decoder
    }
}
