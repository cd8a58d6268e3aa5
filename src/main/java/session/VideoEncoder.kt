package session

import android.net.Uri
import android.os.Handler
import android.util.Size
import android.view.Surface
import encoder.AudioEncodeData
import encoder.AudioSource
import encoder.MediaMuxerWrapper
import encoder.PrireNixParser
import media.format.toVideoFormat
import media.sync.EncodeListener
import java.io.File

/**
 * One camera recording into [fileName]: a muxer with its video encoder (fed through [inputSurface]
 * by the render thread) and, when there are audio sources, its audio encoder. The finished file is
 * told to [imageSink] and, as a [RecordingResult] (message 11), to [mainHandler].
 */
class VideoEncoder(
    val fileName: String,
    val speed: Float,
    private val imageSink: ImageSink,
    private val mainHandler: Handler,
    val size: Size,
    audioSources: List<AudioSource>,
    audioInputs: List<AudioSource>,
) : EncodeListener {

    private val muxer = MediaMuxerWrapper(
        { file, duration, e ->
            if (duration >= 0L) {
                imageSink.onRecordingFinished(file, duration, e)
                mainHandler.sendMessage(mainHandler.obtainMessage(11, RecordingResult(file, duration, e)))
            }
        },
        PrireNixParser(),
        fileName,
        AudioEncodeData(audioSources + audioInputs, Uri.EMPTY),
        this,
        null,
        speed,
        size.toVideoFormat(false, 30.0f, useHEVC = false, crop = false),
        size,
        false,
    )

    /** The encoder's input; the render thread releases it (message 10) when the file is done. */
    var inputSurface: Surface? = null

    /** Prepares the encoders and starts muxing; runs on the encoder thread. */
    fun start() {
        muxer.prepare()
        inputSurface = muxer.getSurface()
        muxer.startRecording()
    }

    /** A frame was drawn into [inputSurface]. */
    fun frameAvailable() = muxer.notifyVideoFrame()

    fun stop() = muxer.stopRecording()

    val outputFile: File get() = muxer.outputFile

    override fun setAudioEncoded() {}

    override fun setEncoderReady() {}

    override fun setVideoEncoded() {}
}
