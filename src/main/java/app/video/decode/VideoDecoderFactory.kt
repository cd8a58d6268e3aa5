package app.video.decode

import android.content.Context
import android.net.Uri
import android.util.Log
import app.util4.Logger2
import app.utils.LogConfig
import com.fenriro.sdk.ve.media.FFmpegVideoDecoder
import com.fenriro.sdk.ve.media.H_2
import com.fenriro.sdk.ve.media.I_2
import com.fenriro.sdk.ve.media.a_2
import com.fenriro.sdk.ve.media.m_2
import com.fenriro.sdk.ve.media.o_2
import com.google.android.gms.internal.measurement.Z1_2

internal object VideoDecoderFactory {
    private const val TAG = "VideoDecoderFactory"

    /**
     * The decoder type follows the output type. The when has no else branch, so every subtype of
     * Z1_2 must be handled here or this will not compile.
     */
    fun createDecoder(
            context: Context,
            sourceUri: Uri,
            output: Z1_2,
            formatListener: H_2,
    ): I_2 {
        val decoder: I_2 = when (output) {
            is o_2 -> a_2(context, sourceUri, output, formatListener)
            is m_2 -> FFmpegVideoDecoder(context, sourceUri, output.d, formatListener)
        }
        // The chosen decoder and output classes are logged to help trace playback problems.
        val message = "Select ${decoder::class.java.name} decoder with ${output::class.simpleName} output"
        Log.d(TAG, message)
        if (LogConfig.logListener != null) {
            Logger2.log(TAG, message)
        }
        return decoder
    }
}
