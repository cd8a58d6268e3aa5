package media.format

import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.util.Size
import kotlin.math.roundToInt

/**
 * The encoder format of a video of this size, fed from a Surface: AVC (HEVC when [useHEVC]) at
 * [fps] frames a second, a key frame each second. A landscape video swaps width and height; [crop]
 * rounds both down to a multiple of 16, the macroblock size.
 */
fun Size.toVideoFormat(isLandscape: Boolean, fps: Float, useHEVC: Boolean, crop: Boolean): MediaFormat {
    var w = if (isLandscape) height else width
    var h = if (isLandscape) width else height
    if (crop) {
        w -= w % 16
        h -= h % 16
    }
    val rate = fps.roundToInt().coerceAtLeast(1)
    val mime = if (useHEVC) MediaFormat.MIMETYPE_VIDEO_HEVC else MediaFormat.MIMETYPE_VIDEO_AVC
    return MediaFormat.createVideoFormat(mime, w, h).apply {
        setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface)
        // 0.25 bits a pixel a frame: 720x1280 at 30 fps is about 6.9 Mbit/s.
        setInteger(MediaFormat.KEY_BIT_RATE, (w.toLong() * h * rate / 4).toInt())
        setInteger(MediaFormat.KEY_FRAME_RATE, rate)
        setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1)
    }
}
