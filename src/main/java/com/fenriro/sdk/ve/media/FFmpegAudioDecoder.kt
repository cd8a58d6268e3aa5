/*
 * Drives a native audio decoder over a content URI. Construction opens the source in native code,
 * and each getConfig call runs one decode step and maps the returned status code. Decoded buffers
 * leave through the callback adapter built from this instance, and their indices must be handed
 * back through setSpeed so native code can reuse them. The companion loads the native library
 * before any native call can run.
 */
package com.fenriro.sdk.ve.media

import android.content.Context
import android.media.AudioFormat.ENCODING_PCM_16BIT
import android.net.Uri
import androidx.annotation.Keep
import java.nio.ByteBuffer

class FFmpegAudioDecoder(
    context: Context,
    sourceUri: Uri,
    val onFormatReceived: ((Format) -> Unit)?,
    val frameListener: AudioFrameListener,
    format: Format?,
    waitForNewBuffers: Boolean
) : AudioPlaybackController {
    val nativeHandle: Long
    /**
     * Reading this before it has been assigned throws UninitializedPropertyAccessException.
     */
    lateinit var format: Format

    init {
        val callback = DecodeCallbackAdapter(this)
        val path = FFmpegHelper.getSafPathForRead(context, sourceUri) ?: ""
        // An unresolved path is passed as an empty string; when no format is given, 16-bit PCM is
        // requested with -1 for both channel count and sample rate.
        this.nativeHandle = nativeInit(path, callback, format
            ?: Format(ENCODING_PCM_16BIT, -1, -1), waitForNewBuffers)
    }

    override fun release() {
        nativeInterrupt(nativeHandle)
    }

    override fun seekTo(positionUs: Long) {
        if (nativeHandle != -1L) {
            nativeSeekTo(nativeHandle, positionUs)
        }
    }

    override fun setSpeed(index: Int) {
        if (index != -1) {
            nativeReleaseBuffer(nativeHandle, index)
        }
    }

    override fun clear() {
        nativeClear(nativeHandle)
    }

    override fun getConfig(): DecodeResult {
        // A handle of -1 is treated as status 0 and so reports FAILED, as does any status code
        // other than 1 or 2.
        return when (if (nativeHandle != -1L) nativeDecode(nativeHandle) else 0) {
            1 -> DecodeResult.FINISHED
            2 -> DecodeResult.PAUSED
            else -> DecodeResult.FAILED
        }
    }

    @Keep
    interface DecodeCallback {
        fun onFrameDecoded(
            index: Int,
            buffer: ByteBuffer,
            samples: Int,
            presentationTimeSecNum: Long,
            presentationTimeSecDen: Long
        )

        fun onMetaReceived(format: Int, channelCount: Int, sampleRate: Int)

        fun onBufferQueueStatusUpdated(freeBuffers: Int)
    }

    private external fun nativeInit(
        path: String,
        callback: DecodeCallback,
        format: Format,
        waitForNewBuffers: Boolean
    ): Long

    private external fun nativeInterrupt(handle: Long)

    private external fun nativeSeekTo(handle: Long, positionUs: Long)

    private external fun nativeDecode(handle: Long): Int

    private external fun nativeReleaseBuffer(handle: Long, index: Int)

    private external fun nativeClear(handle: Long)

    companion object {
        init {
            System.loadLibrary("native-ve-sdk")
        }
    }
}
