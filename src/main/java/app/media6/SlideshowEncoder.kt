package app.media6

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.media.Image
import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.media.MediaMuxer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.math.min

private const val MIME = "video/avc"
private const val FRAME_RATE = 30
private const val TIMEOUT_US = 10_000L

/**
 * Writes the slideshow [this] asks for: each picture (the files first, then the bitmaps, in their
 * order) fitted inside the video's size on black and held for its duration, at 30 frames a second,
 * encoded as H.264 into an MP4 at its destination file. Returns once the file is complete.
 */
suspend fun ExportRequest.awaitResult() = withContext(Dispatchers.IO) { SlideshowEncoder(this@awaitResult).encode() }

private class SlideshowEncoder(private val request: ExportRequest) {
    // Encoders take even sizes only.
    private val width = request.size.width and 1.inv()
    private val height = request.size.height and 1.inv()
    private val codec = MediaCodec.createEncoderByType(MIME)
    private val muxer = MediaMuxer(request.destFile.path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
    private val info = MediaCodec.BufferInfo()
    private var track = -1
    private var presentationUs = 0L

    fun encode() {
        val format = MediaFormat.createVideoFormat(MIME, width, height).apply {
            setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible)
            setInteger(MediaFormat.KEY_BIT_RATE, width * height * 4)
            setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE)
            setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1)
        }
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
        codec.start()
        try {
            val files = request.fileSources.map { source ->
                { source.first.use { BitmapFactory.decodeFileDescriptor(it.fileDescriptor) } } to source.second
            }
            val bitmaps = request.bitmapSources.map { source -> { source.first } to source.second }
            for ((load, durationMs) in files + bitmaps) {
                val picture = load() ?: continue
                val frame = fit(picture)
                // At least one frame a picture, however short its duration.
                val frames = maxOf(1L, durationMs * FRAME_RATE / 1000)
                for (i in 0 until frames) queueFrame(frame, 0)
                frame.recycle()
            }
            queueFrame(null, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
            drain(endOfStream = true)
        } finally {
            codec.stop()
            codec.release()
            if (track >= 0) muxer.stop()
            muxer.release()
        }
    }

    /** The picture scaled to fit the video's size, centred on black. */
    private fun fit(picture: Bitmap): Bitmap {
        val frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val scale = min(width.toFloat() / picture.width, height.toFloat() / picture.height)
        val w = (picture.width * scale).toInt()
        val h = (picture.height * scale).toInt()
        val left = (width - w) / 2
        val top = (height - h) / 2
        Canvas(frame).apply {
            drawColor(Color.BLACK)
            drawBitmap(picture, null, Rect(left, top, left + w, top + h), null)
        }
        return frame
    }

    private fun queueFrame(frame: Bitmap?, flags: Int) {
        var index = codec.dequeueInputBuffer(TIMEOUT_US)
        while (index < 0) {
            drain(endOfStream = false)
            index = codec.dequeueInputBuffer(TIMEOUT_US)
        }
        if (frame != null) writeYuv(codec.getInputImage(index)!!, frame)
        codec.queueInputBuffer(index, 0, if (frame != null) width * height * 3 / 2 else 0, presentationUs, flags)
        if (frame != null) presentationUs += 1_000_000L / FRAME_RATE
        drain(endOfStream = false)
    }

    /** The frame's colours as YUV 4:2:0 (BT.601) in the codec's input image planes. */
    private fun writeYuv(image: Image, frame: Bitmap) {
        val pixels = IntArray(width * height)
        frame.getPixels(pixels, 0, width, 0, 0, width, height)
        val (yPlane, uPlane, vPlane) = image.planes
        for (row in 0 until height) {
            for (col in 0 until width) {
                val argb = pixels[row * width + col]
                val r = Color.red(argb)
                val g = Color.green(argb)
                val b = Color.blue(argb)
                val y = ((66 * r + 129 * g + 25 * b + 128) shr 8) + 16
                yPlane.buffer.put(row * yPlane.rowStride + col * yPlane.pixelStride, y.toByte())
                if (row % 2 == 0 && col % 2 == 0) {
                    val u = ((-38 * r - 74 * g + 112 * b + 128) shr 8) + 128
                    val v = ((112 * r - 94 * g - 18 * b + 128) shr 8) + 128
                    uPlane.buffer.put((row / 2) * uPlane.rowStride + (col / 2) * uPlane.pixelStride, u.toByte())
                    vPlane.buffer.put((row / 2) * vPlane.rowStride + (col / 2) * vPlane.pixelStride, v.toByte())
                }
            }
        }
    }

    /** Hands the encoded frames to the muxer; at the end of the stream, until the last one. */
    private fun drain(endOfStream: Boolean) {
        while (true) {
            val index = codec.dequeueOutputBuffer(info, TIMEOUT_US)
            when {
                index == MediaCodec.INFO_TRY_AGAIN_LATER -> if (!endOfStream) return
                index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED -> {
                    track = muxer.addTrack(codec.outputFormat)
                    muxer.start()
                }
                index >= 0 -> {
                    val buffer = codec.getOutputBuffer(index)!!
                    if (info.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG != 0) info.size = 0
                    if (info.size > 0 && track >= 0) {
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
