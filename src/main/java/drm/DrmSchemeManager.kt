package drm

import android.util.Size
import app.track.VideoRecordRange
import app.video.decode.VideoDecoderWorker
import com.fenriro.sdk.ve.media.DecodeParams
import com.fenriro.sdk.ve.media.DecoderEventListener
import com.fenriro.sdk.ve.media.FormatDrawParams
import ue.MediaTimeRange

/**
 * A decoder's event listener whose [kind] tells which owner it serves. Kind 23: the video decoder worker's; the
 * decoder's parameters become the worker's [VideoDecoderWorker.decodeParams] (read with each frame), and its output
 * is drawn with the range's draw parameters at [drawSize].
 */
internal class DrmSchemeManager(
    val videoRange: VideoRecordRange,
    val drawSize: Size,
    val target: Any,
    val kind: Int,
) : DecoderEventListener {

    override fun onParamsChanged(params: DecodeParams) {
        (target as VideoDecoderWorker).decodeParams = params
    }

    override fun onSeekPerformed(us: Long) = Unit

    override fun onFrameDecoded(mediaTimeRange: MediaTimeRange, n: Int) = Unit

    override fun getOutput(): FormatDrawParams = FormatDrawParams(videoRange.drawParams, drawSize)
}
