/*
 * Reads compressed samples from a content Uri through a native handle and describes the track as a
 * MediaFormat. open converts the Uri to a "saf:" path and creates the handle. The constructor then
 * calls nativeLoadFormat, and onVideoFormatLoaded or onAudioFormatLoaded fills trackFormat from
 * the values passed in. After that, seekTo, advance, readSamples, currentSampleTime and isIFrame
 * work on the current sample, and release frees the handle.
 */
package com.fenriro.sdk.ve.media

import android.content.Context
import android.media.MediaFormat
import android.net.Uri
import androidx.annotation.Keep
import java.nio.ByteBuffer
import kotlin.properties.Delegates

class FFmpegMediaExtractor(private val handle: Long) {

    companion object {
        init {
            System.loadLibrary("native-ve-sdk")
        }

        private external fun nativeInit(filename: String, videoProc: Boolean): Long

        fun open(context: Context, uri: Uri, videoProc: Boolean): FFmpegMediaExtractor? {
            val path = FFmpegHelper.getSafPathForRead(context, uri)
            // A null path is passed as an empty string. A zero handle makes open return null.
            val handle = nativeInit(path ?: "", videoProc)
            return if (handle != 0L) FFmpegMediaExtractor(handle) else null
        }
    }

    /**
     * Reading this before either format callback has assigned it throws IllegalStateException.
     */
    private var trackFormat: MediaFormat by Delegates.notNull()

    init {
        nativeLoadFormat(handle)
    }

    private external fun nativeLoadFormat(h: Long)

    private external fun readCurrentSamples(h: Long, buffer: ByteBuffer): Int

    private external fun nativeSeekTo(h: Long, pos: Long)

    private external fun nativeAdvance(h: Long): Boolean

    private external fun getCurrentSampleTime(h: Long): Long

    private external fun nativeRelease(h: Long)

    private external fun isCurrentSampleIFrame(h: Long): Boolean

    fun seekTo(position: Long) = nativeSeekTo(handle, position)

    fun readSamples(buffer: ByteBuffer): Int {
        buffer.rewind()
        val ret = readCurrentSamples(handle, buffer)
        buffer.position(0)
        // The buffer ends up positioned at 0, with the limit set to the byte count. For example, a
        // return of 1200 sets the limit to 1200, while -1 sets it to 0 and is still returned.
        buffer.limit(ret.takeIf { it != -1 } ?: 0)
        return ret
    }


    fun advance() = nativeAdvance(handle)

    fun currentSampleTime() = getCurrentSampleTime(handle)

    fun release() = nativeRelease(handle)

    fun isIFrame() = isCurrentSampleIFrame(handle)

    fun getTrackFormat2() = trackFormat

    @Keep
    private fun onVideoFormatLoaded(
        codecName: String, width: Int, height: Int, rotation: Int,
        frameRate: Float, durationUs: Long, csdBuffer: ByteArray?
    ) {
        // "h264" maps to "video/avc", and other names such as "hevc" pass through unchanged.
        val mime = "video/" + codecName.replace("h264", "avc")
        val mediaFormat = MediaFormat.createVideoFormat(mime, width, height).apply {
            setInteger("rotation-degrees", rotation)
            setInteger(MediaFormat.KEY_FRAME_RATE, frameRate.toInt())
            setLong(MediaFormat.KEY_DURATION, durationUs)

            // For AVC, the size is counted in 16×16 blocks of 256 pixels. At 1920×1080 that is
            // 120·68·256 = 2088960, and the input size is 2088960·3/4 = 1566720. HEVC at the same
            // size gives 2073600·3/8 = 777600. Any other codec uses width·height·3/2.
            val (maxPixels, minCompressionRatio) = when(mime) {
                MediaFormat.MIMETYPE_VIDEO_AVC -> {
                    (width + 15) / 16 * ((height + 15) / 16) * 256 to 2
                }
                MediaFormat.MIMETYPE_VIDEO_HEVC -> {
                    width * height to 4
                }
                else -> {
                    width * height to 1
                }
            }
            setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, maxPixels * 3 / (minCompressionRatio * 2))

            // AVC and HEVC config bytes are split by media3 into their initialization buffers,
            // stored as csd-0, csd-1, and so on. Any parse failure, or any other codec, stores the
            // raw bytes as csd-0 alone.
            csdBuffer?.let { csd0 ->
                runCatching {
                    val decInput = androidx.media3.common.util.ParsableByteArray(csd0)
                    when(mime) {
                        MediaFormat.MIMETYPE_VIDEO_AVC -> {
                            androidx.media3.extractor.AvcConfig.parse(decInput).initializationData
                        }
                        MediaFormat.MIMETYPE_VIDEO_HEVC -> {
                            androidx.media3.extractor.HevcConfig.parse(decInput).initializationData
                        }
                        else -> {
                            listOf(csd0)
                        }
                    }
                }
                .getOrElse { listOf(csd0) }
                .forEachIndexed { i, bytes ->
                    setByteBuffer("csd-$i", ByteBuffer.wrap(bytes))
                }
            }
        }
        trackFormat = mediaFormat
    }

    @Keep
    private fun onAudioFormatLoaded(
        codecName: String, sampleRate: Int, channelCount: Int,
        durationUs: Long, csdBuffer: ByteArray?
    ) {
        // Only "aac" is mapped to the platform AAC MIME type. Every other name becomes
        // "audio/<name>".
        val mime = if (codecName == "aac") MediaFormat.MIMETYPE_AUDIO_AAC else "audio/$codecName"
        val mediaFormat = MediaFormat.createAudioFormat(mime, sampleRate, channelCount).apply {
            setLong(MediaFormat.KEY_DURATION, durationUs)
            csdBuffer?.let { csd0 ->
                val csdBuf = ByteBuffer.wrap(csd0)
                setByteBuffer("csd-0", csdBuf)
            }
        }
        trackFormat = mediaFormat
    }
}
