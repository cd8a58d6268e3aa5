package app.media6

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.media.MediaMuxer
import android.util.Size
import androidx.exifinterface.media.ExifInterface
import app.media5.BitmapLetterbox
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private const val FRAME_RATE = 30
private const val TIMEOUT_US = 10_000L

/**
 * Writes the slideshow to its destination file: an H.264 video of the request's size (rounded down
 * to even sides), the pictures from the files first, then the given bitmaps, each letterboxed on
 * black and held for its duration at 30 frames a second. The slides are shown still ([ExportRequest.animated]
 * has no animation to run here). The file descriptors are closed once read.
 */
suspend fun ExportRequest.awaitResult() = withContext(Dispatchers.IO) {
    val videoSize = Size(size.width and 1.inv(), size.height and 1.inv())
    val format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, videoSize.width, videoSize.height).apply {
        setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible)
        setInteger(MediaFormat.KEY_BIT_RATE, videoSize.width * videoSize.height * 4)
        setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE)
        setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1)
    }
    val fileSlides = try {
        fileSources.map { pair ->
            pair.first.use { descriptor ->
                val decoded = BitmapFactory.decodeFileDescriptor(descriptor.fileDescriptor) ?: error("Cannot decode a slide")
                val orientation = ExifInterface(descriptor.fileDescriptor).getAttributeInt(ExifInterface.TAG_ORIENTATION, 1)
                Slide.rotateBitmap(orientation, decoded) to pair.second
            }
        }
    } catch (e: Throwable) {
        fileSources.forEach { runCatching { it.first.close() } }
        throw e
    }
    val slides = fileSlides + bitmapSources.map { it.first to it.second }
    val codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC)
    val muxer = MediaMuxer(destFile.path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
    val letterbox = BitmapLetterbox(6)
    val writer = SlideshowWriter(codec, muxer)
    try {
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
        codec.start()
        var frameIndex = 0L
        for ((picture, durationMs) in slides) {
            val frame = letterbox.letterboxBitmap(videoSize, picture, false)
            val yuv = YuvFrame(frame)
            frame.recycle()
            repeat((durationMs * FRAME_RATE / 1000).toInt().coerceAtLeast(1)) {
                writer.queue(yuv, frameIndex++ * 1_000_000L / FRAME_RATE)
            }
        }
        writer.queue(null, frameIndex * 1_000_000L / FRAME_RATE)
    } finally {
        codec.release()
        if (writer.started) muxer.stop()
        muxer.release()
    }
}

/** One picture in planar YUV 4:2:0 (BT.601 limited range), the planes an encoder's input image takes. */
private class YuvFrame(bitmap: Bitmap) {
    val width = bitmap.width
    val height = bitmap.height
    val y = ByteArray(width * height)
    val u = ByteArray(width / 2 * (height / 2))
    val v = ByteArray(width / 2 * (height / 2))

    init {
        val argb = IntArray(width * height)
        bitmap.getPixels(argb, 0, width, 0, 0, width, height)
        for (row in 0 until height) {
            for (col in 0 until width) {
                val c = argb[row * width + col]
                val r = c shr 16 and 0xff
                val g = c shr 8 and 0xff
                val b = c and 0xff
                y[row * width + col] = ((66 * r + 129 * g + 25 * b + 128 shr 8) + 16).toByte()
                if (row % 2 == 0 && col % 2 == 0) {
                    val i = row / 2 * (width / 2) + col / 2
                    u[i] = ((-38 * r - 74 * g + 112 * b + 128 shr 8) + 128).toByte()
                    v[i] = ((112 * r - 94 * g - 18 * b + 128 shr 8) + 128).toByte()
                }
            }
        }
    }
}

/** Feeds frames to the encoder and moves what it encodes into the muxer's one video track. */
private class SlideshowWriter(private val codec: MediaCodec, private val muxer: MediaMuxer) {
    private val info = MediaCodec.BufferInfo()
    private var track = -1
    var started = false
        private set

    /** Encodes [frame] at [presentationUs]; no frame ends the stream. */
    fun queue(frame: YuvFrame?, presentationUs: Long) {
        var index = codec.dequeueInputBuffer(TIMEOUT_US)
        while (index < 0) {
            drain(false)
            index = codec.dequeueInputBuffer(TIMEOUT_US)
        }
        if (frame != null) {
            val image = codec.getInputImage(index)
            if (image != null) {
                val planes = image.planes
                copyPlane(planes[0], frame.y, frame.width, frame.height)
                copyPlane(planes[1], frame.u, frame.width / 2, frame.height / 2)
                copyPlane(planes[2], frame.v, frame.width / 2, frame.height / 2)
            } else {
                // An encoder that gives no input image takes the planes one after another (I420).
                val buffer = codec.getInputBuffer(index) ?: error("Encoder gives no input buffer")
                buffer.clear()
                buffer.put(frame.y).put(frame.u).put(frame.v)
            }
            codec.queueInputBuffer(index, 0, frame.width * frame.height * 3 / 2, presentationUs, 0)
        } else {
            codec.queueInputBuffer(index, 0, 0, presentationUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
        }
        drain(frame == null)
    }

    private fun copyPlane(plane: android.media.Image.Plane, data: ByteArray, width: Int, height: Int) {
        val buffer = plane.buffer
        for (row in 0 until height) {
            for (col in 0 until width) {
                buffer.put(row * plane.rowStride + col * plane.pixelStride, data[row * width + col])
            }
        }
    }

    /** Takes the encoded output; with [untilEnd] it waits for the end of the stream. */
    private fun drain(untilEnd: Boolean) {
        while (true) {
            val index = codec.dequeueOutputBuffer(info, TIMEOUT_US)
            when {
                index == MediaCodec.INFO_TRY_AGAIN_LATER -> if (!untilEnd) return
                index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED -> {
                    track = muxer.addTrack(codec.outputFormat)
                    muxer.start()
                    started = true
                }
                index >= 0 -> {
                    val buffer = codec.getOutputBuffer(index)
                    if (buffer != null && info.size > 0 && started &&
                        info.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG == 0
                    ) {
                        buffer.position(info.offset)
                        buffer.limit(info.offset + info.size)
                        muxer.writeSampleData(track, buffer, info)
                    }
                    codec.releaseOutputBuffer(index, false)
                    if (info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) return
                }
            }
        }
    }
}
