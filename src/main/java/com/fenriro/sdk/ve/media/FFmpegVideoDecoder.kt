/*
 * Implements VideoPlaybackController over a native decoder opened from a "saf:" path with a queue
 * limit of 6. A DecoderCallbackAdapter wrapping this instance is handed to native code as the
 * DecodeCallback, carrying metadata, decoded-frame and seek events. Each override forwards to a
 * native function with nativeHandle. release interrupts the native decoder rather than freeing it.
 */
package com.fenriro.sdk.ve.media

import android.content.Context
import android.net.Uri
import androidx.annotation.Keep
import java.nio.ByteBuffer

class FFmpegVideoDecoder(
    context: Context,
    sourceUri: Uri,
    internal val frameListener: FrameListener,
    internal val formatListener: DecoderEventListener
) : VideoPlaybackController {

    companion object {
        init {
            System.loadLibrary("native-ve-sdk")
        }
    }

    private val nativeHandle: Long

    lateinit var decodeParams: DecodeParams

    /**
     * This is read only in getConfig, after nativeDecode returns.
     */
    var interrupted = false

    init {
        val callback = DecoderCallbackAdapter(this)
        val filename = FFmpegHelper.getSafPathForRead(context, sourceUri)
        val queueLimit = 6
        nativeHandle = nativeInit(filename ?: "", queueLimit, callback)
    }

    override fun release() = nativeInterrupt(nativeHandle)

    private external fun nativeInit(filename: String, queueLimit: Int, callback: DecodeCallback): Long

    private external fun nativeInterrupt(handle: Long)

    private external fun nativeSeekTo(handle: Long, pos: Long)

    private external fun nativeReleaseBuffer(handle: Long, index: Int)

    private external fun nativeClear(handle: Long)

    private external fun nativeDecode(handle: Long): Boolean

    override fun seekTo(position: Long) = nativeSeekTo(nativeHandle, position)

    override fun setSpeed(i: Int) = nativeReleaseBuffer(nativeHandle, i)

    override fun clear() = nativeClear(nativeHandle)

    override fun getConfig(): DecodeResult {
        // The result is FINISHED only if the handle is not -1, nativeDecode returns true and
        // interrupted is false. Short-circuiting means a -1 handle never reaches nativeDecode.
        val isDecodeSuccess = nativeHandle !=-1L
                && nativeDecode(nativeHandle)
                && !interrupted
        return if (isDecodeSuccess) {
                DecodeResult.FINISHED
            } else {
                DecodeResult.FAILED
            }
    }

    @Keep
    interface DecodeCallback {
        fun onMetaReceived(containerWidth: Int, containerHeight: Int, colorFormat: Int, rotationDegrees: Int, frameRate: Int, startPtsUs: Long, endPtsUs: Long)
        fun onFrameDecoded(index: Int, buffer: ByteBuffer, presentationTimeUs: Long)
        fun onSeekPerformed(ptsUs: Long)
    }
}
