package app.encoding

import android.media.MediaCodec
import android.media.MediaFormat
import android.media.MediaMuxer
import app.ui.observers.CallbackHandler
import app.export.ExportAudioMixer
import egl.EglCore
import encoder.AudioEncodeData
import export.ExportParams
import gl.GlSurface

/**
 * The output side of one export: a video encoder for [mediaFormat] whose input surface the frames
 * are drawn into (a window surface of [eglCore]), and the muxer writing [resultFilePath]. Each
 * frame: [makeCurrent], draw, [swapBuffers] with its time; [release] ends the stream and closes the
 * file. The audio tracks ([audioMixer]) are mixed and encoded first (ExportAudioEncoding) and
 * written beside the video once the muxer starts; [audioEncodeData] travels with it.
 */
class EncodingSettings(
    val resultFilePath: String,
    val audioMixer: ExportAudioMixer,
    val audioEncodeData: AudioEncodeData,
    val eglCore: EglCore,
    val mediaFormat: MediaFormat,
    val params: ExportParams,
    val callback: CallbackHandler
) {
    private val codec: MediaCodec =
        MediaCodec.createEncoderByType(requireNotNull(mediaFormat.getString(MediaFormat.KEY_MIME)))
    private val surface: GlSurface
    private val muxer = try {
        MediaMuxer(resultFilePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
    } catch (e: Throwable) {
        codec.release()
        throw e
    }
    private val bufferInfo = MediaCodec.BufferInfo()
    private var trackIndex = -1
    private var released = false
    private val audio = try {
        ExportAudioEncoding(audioMixer).encode()
    } catch (e: Throwable) {
        releaseOnFailure()
        throw e
    }

    init {
        try {
            codec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
            surface = GlSurface(eglCore, codec.createInputSurface(), true)
        } catch (e: Throwable) {
            releaseOnFailure()
            throw e
        }
        try {
            codec.start()
        } catch (e: Throwable) {
            surface.release()
            releaseOnFailure()
            throw e
        }
    }

    private fun releaseOnFailure() {
        codec.release()
        muxer.release()
    }

    /** Draws go to the encoder's input surface from now on. */
    fun makeCurrent() = surface.makeCurrent()

    /** Hands the drawn frame to the encoder at [presentationTimeNs] and writes what it has encoded. */
    fun swapBuffers(presentationTimeNs: Long) {
        surface.setPresentationTime(presentationTimeNs)
        surface.swapBuffers()
        drain(false)
    }

    private fun drain(endOfStream: Boolean) {
        while (true) {
            val index = codec.dequeueOutputBuffer(bufferInfo, if (endOfStream) 10_000L else 0L)
            when {
                index == MediaCodec.INFO_TRY_AGAIN_LATER -> if (!endOfStream) return
                index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED -> {
                    trackIndex = muxer.addTrack(codec.outputFormat)
                    val audioTrack = audio?.let { muxer.addTrack(it.format) }
                    muxer.start()
                    if (audio != null && audioTrack != null) writeAudio(audio, audioTrack)
                }
                index >= 0 -> {
                    val data = codec.getOutputBuffer(index)
                    val config = bufferInfo.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG != 0
                    if (data != null && !config && bufferInfo.size > 0 && trackIndex >= 0) {
                        muxer.writeSampleData(trackIndex, data, bufferInfo)
                    }
                    codec.releaseOutputBuffer(index, false)
                    if (bufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) return
                }
            }
        }
    }

    private fun writeAudio(audio: ExportAudioEncoding.Result, track: Int) {
        val info = MediaCodec.BufferInfo()
        for (sample in audio.samples) {
            info.set(0, sample.data.size, sample.presentationTimeUs, sample.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM.inv())
            muxer.writeSampleData(track, java.nio.ByteBuffer.wrap(sample.data), info)
        }
    }

    fun release() {
        if (released) return
        released = true
        try {
            codec.signalEndOfInputStream()
            drain(true)
            codec.stop()
        } finally {
            codec.release()
            surface.release()
            if (trackIndex >= 0) muxer.stop()
            muxer.release()
        }
    }
}
