package app.video.decode

import android.content.Context
import android.media.MediaExtractor
import android.media.MediaFormat
import android.net.Uri
import android.util.Size
import app.parcel.VideoDrawParams
import com.fenriro.sdk.core.Rotation
import com.fenriro.sdk.ve.media.DecodeParams
import com.fenriro.sdk.ve.media.DecoderEventListener
import com.fenriro.sdk.ve.media.FormatDrawParams
import com.fenriro.sdk.ve.media.VideoPlaybackController
import encoder.AudioEncodeData
import encoder.MediaMuxerWrapper
import geometry.Viewport
import gl.GlSurface
import media.sync.FlagEncodeListener
import ue.MediaTimeRange
import video.draw.FrameRenderer
import java.nio.ByteBuffer

/**
 * One source range of a trim: its decoder, the frame handler that draws each decoded frame into
 * the encoder's surface, and the times that handler records. Times are in nanoseconds.
 */
internal class TrimSession(
    val context: Context,
    val decoderFactory: VideoDecoderFactory,
    trackTimeNs: Long,
    val trimStartNs: Long,
    val trimEndNs: Long,
    val audioSource: AudioEncodeData?,
    val uri: Uri,
    val muxer: MediaMuxerWrapper,
    surface: GlSurface,
    val encoderSync: FlagEncodeListener,
    val frameRenderer: FrameRenderer,
    val outputSize: Size,
    val rotation: Rotation,
    val drawParams: VideoDrawParams,
) : DecoderEventListener {
    lateinit var videoDecoder: VideoPlaybackController
    val frameHandler = VideoTrimFrameHandler(this, audioSource ?: AudioEncodeData(emptyList(), Uri.EMPTY), surface, trackTimeNs, muxer)
    var audioData: ByteBuffer? = null
    val audioStartTime = trackTimeNs
    val textures = IntArray(3)
    val viewport = Viewport(0, 0, outputSize.width, outputSize.height)
    var firstFrameNs: Long? = null
    var lastFrameNs = 0L
    var failed = false

    /** Frames a second of the source, read from its video track; 30 when the track names none. */
    val frameRate: Int by lazy {
        val extractor = MediaExtractor()
        try {
            extractor.setDataSource(context, uri, null)
            (0 until extractor.trackCount).map { extractor.getTrackFormat(it) }
                .firstOrNull { it.getString(MediaFormat.KEY_MIME)?.startsWith("video/") == true && it.containsKey(MediaFormat.KEY_FRAME_RATE) }
                ?.getInteger(MediaFormat.KEY_FRAME_RATE) ?: 30
        } finally {
            extractor.release()
        }
    }

    fun writeAudio(buffer: ByteBuffer, presentationTimeNs: Long) {
        muxer.audioEncoder?.encodeBuffer(buffer, presentationTimeNs)
    }

    override fun onParamsChanged(params: DecodeParams) = Unit

    override fun onSeekPerformed(us: Long) = Unit

    override fun onFrameDecoded(mediaTimeRange: MediaTimeRange, n: Int) = Unit

    override fun getOutput(): FormatDrawParams = FormatDrawParams(drawParams, outputSize)
}
