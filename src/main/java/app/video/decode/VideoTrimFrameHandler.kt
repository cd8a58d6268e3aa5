/*
 * Receives each decoded video frame during a trim and turns it into an output frame. Frames before
 * the trim start go back to the decoder unused, and the first frame at or after it fixes the time
 * origin. A frame past the trim end flushes the remaining audio and stops the decoder. Frames in
 * range are uploaded to textures, paced against the audio side through encoderSync, matched with
 * audio up to their time, drawn with an origin-relative timestamp and signalled to the muxer.
 */
package app.video.decode

import android.opengl.GLES20
import android.util.Log
import app.util4.SdkLog
import app.utils.LogConfig
import com.fenriro.sdk.ve.media.DecodeParams
import com.fenriro.sdk.ve.media.FrameListener
import encoder.AudioEncodeData
import encoder.MediaMuxerWrapper
import gl.GlSurface
import stream.StreamUtils
import app.view.ViewUtils
import java.nio.ByteBuffer
import kotlin.math.max
import kotlin.math.min

/**
 * Decoded video frame 1. Current frame position in timeline. 2. Drain audio while current frame time > actual audio. 3. Cache frame to texture 4. Apply render transforms and window surface. 5. Read frames and save in stream.
 */
internal class VideoTrimFrameHandler(
        private val session: TrimSession,
        private val audioBuffers: AudioEncodeData,
        private val renderer: GlSurface,
        private val offsetUs: Long,
        private val frameWriter: MediaMuxerWrapper,
) : FrameListener {
    /**
     * Byte offset into audioData already passed to writeAudio; it only moves forward, to each
     * drain's aligned target.
     */
    private var audioBytesWritten = 0
    override fun onFrameReady(params: DecodeParams, dataIndex: Int, data: ByteBuffer, presentationTimeUs: Long, flags: Int) {
        // Microseconds times 1000, compared with the session's Ns fields, e.g. 40000 µs gives
        // 40000000.
        val currentMs = presentationTimeUs * 1000
        if (currentMs >= session.trimStartNs && session.firstFrameNs == null) {
            session.firstFrameNs = currentMs
        }
        // Until a frame reaches trimStartNs, each buffer is handed back through setSpeed and
        // nothing is drawn.
        if (session.firstFrameNs == null) {
            session.videoDecoder.setSpeed(dataIndex)
            return
        }
        if (currentMs > session.trimEndNs) {
            // Flushes audio up to the trim end with the small 4-byte alignment, so little is held
            // back.
            drainAudio(session.trimEndNs, false)
            session.videoDecoder.release()
            session.videoDecoder.setSpeed(dataIndex)
            return
        }
        ViewUtils.uploadYuvData(params, session.textures, data)
        session.videoDecoder.setSpeed(dataIndex)
        val isLock = session.encoderSync.encoderCount.get() >= 2
        if (isLock) {
            // Polls in 50 ms waits under the monitor until both flags are clear; an interrupt is
            // printed and the waiting continues.
            while (session.encoderSync.videoDone || session.encoderSync.audioDone) {
                synchronized(session.encoderSync.monitor) {
                    try {
                        (session.encoderSync.monitor as Object).wait(50L)
                    } catch (e: InterruptedException) {
                        e.printStackTrace()
                    }
                }
            }
        }
        // Sets both flags again, so the next frame blocks until they are cleared once more.
        if (session.encoderSync.encoderCount.get() >= 2) {
            session.encoderSync.videoDone = true
            session.encoderSync.audioDone = true
        }
        if (audioBuffers.sources.isEmpty()) {
            session.encoderSync.setAudioEncoded()
        } else {
            drainAudio(currentMs, true)
        }
        session.lastFrameNs = currentMs
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
        with(session.viewport) { GLES20.glViewport(x, y, width, height) }
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
        val textures = session.textures
        val type = params.l
        if (type == 1) {
            session.frameRenderer.rgbDrawer.draw(type, false, textures, params.a, params.b)
        } else {
            session.frameRenderer.yuvDrawer.draw(type, true, textures, params.a, params.b)
        }
        // Timestamps start at offsetUs: a first frame at 1000000000 with offset 0 gets 0, and a
        // frame 33000000 later gets 33000000.
        renderer.setPresentationTime(currentMs - session.firstFrameNs!! + offsetUs)
        renderer.swapBuffers()
        try {
            frameWriter.notifyVideoFrame()
        } catch (e: IllegalStateException) {
            // A muxer in the wrong state marks the session failed and stops decoding instead of
            // throwing out of the callback.
            session.failed = true
            session.videoDecoder.release()
        }
    }

    private fun drainAudio(currentTimeUs: Long, isMediaAvailable: Boolean) {
        session.run {
            try {
                // While frames keep arriving, the target is rounded to 4096-byte blocks; the final
                // flush uses 4.
                val audioAlign = if (isMediaAvailable) 4096 else AUDIO_BLOCK_ALIGN
                val seconds = (currentTimeUs - firstFrameNs!!) / 1E9
                // Elapsed seconds times 192000 bytes: 0.5 s gives 96000.
                val composition = Math.round(seconds * 2.0 * 2.0 * 48000).toInt()
                val alignedByFrame = composition - composition % AUDIO_BLOCK_ALIGN
                // Rounds down to audioAlign and holds back one more block: 96000 with 4096 gives
                // 94208 - 4096 = 90112, and with 4 it gives 95996.
                val alignedByBuffer = max(0, alignedByFrame - alignedByFrame % audioAlign - audioAlign)
                var start = this@VideoTrimFrameHandler.audioBytesWritten
                var length = alignedByBuffer - this@VideoTrimFrameHandler.audioBytesWritten

                if (length > 0) {
                    val data = audioData
                    val time = audioStartTime
                    when {
                        data == null -> {
                            encoderSync.setAudioEncoded()
                        }
                        else -> {
                            // slice by chunks
                            while (length > AUDIO_BUFFER_SIZE) {
                                val pts = time + StreamUtils.bytesToTime(start)
                                data.position(start)
                                // Each chunk is AUDIO_BUFFER_SIZE bytes, capped at the bytes remaining.
                                val bufferSlice = data.slice().apply { limit(min(AUDIO_BUFFER_SIZE, limit())) }
                                length -= AUDIO_BUFFER_SIZE
                                start += AUDIO_BUFFER_SIZE
                                writeAudio(bufferSlice, pts)
                            }
                            // The loop sends full 20480-byte chunks while more than that remains,
                            // then this sends the rest: 90112 bytes go as four chunks plus 8192.
                            val pts = time + StreamUtils.bytesToTime(start)
                            data.position(start)
                            val bufferSlice = data.slice().apply { limit(min(length, limit())) }
                            writeAudio(bufferSlice, pts)
                        }
                    }
                    // Advanced even when audioData is null, so those bytes are not requested
                    // again.
                    this@VideoTrimFrameHandler.audioBytesWritten = alignedByBuffer
                } else {
                    encoderSync.setAudioEncoded()
                }
            } catch (e: Exception) {
                Log.e("VideoTrimWork", "Cannot process audio!", e)
                if (LogConfig.logListener != null) {
                    SdkLog.log("VideoTrimWork", "Cannot process audio!")
                }
                // After any failure a 4-byte zeroed buffer is written at the elapsed time, and
                // audioBytesWritten keeps its old value unless the failure came after it was
                // updated.
                writeAudio(ByteBuffer.allocate(4), currentTimeUs - firstFrameNs!!)
            }
        }
    }

    private companion object {
        private const val AUDIO_BUFFER_SIZE = 20480
        private const val AUDIO_BLOCK_ALIGN = 4
    }
}
