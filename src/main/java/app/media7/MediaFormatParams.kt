/*
 * Builds the MediaFormat used for video export and turns a format with a list of codecs into a
 * one-line log text. The companion builder stands alone. describe reads the instance's mediaFormat
 * and codecs, picks the first encoder that accepts the format, and writes out unknown or
 * unavailable values as such.
 */
package app.media7

import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.media.MediaCodecList
import android.os.Build
import android.util.Size
import io.sentry.android.core.O_2

data class MediaFormatParams(
    val mediaFormat: MediaFormat,
    val codecs: List<MediaCodecInfo>
) {

    companion object {
        /**
         * The export's video format at [size], fed from a surface when [surfaceInput]: HEVC when
         * [useHevcIfPossible] and an encoder takes it, else AVC; about 0.2 bit per pixel at 30 fps,
         * a key frame every second. [maxVolume] and [hasRelatedLayers] don't change the video
         * format.
         */
        fun prepareExportVideoFormat(
            size: Size,
            useHevcIfPossible: Boolean,
            maxVolume: Float,
            hasRelatedLayers: Boolean,
            surfaceInput: Boolean
        ): MediaFormat {
            fun format(mime: String) = MediaFormat.createVideoFormat(mime, size.width, size.height).apply {
                if (surfaceInput) {
                    setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface)
                }
                // Bits per second are width × height × 6, at least 1,000,000: 1920×1080 gives
                // 12,441,600, while 320×240 gives 460,800 and is raised to 1,000,000.
                setInteger(MediaFormat.KEY_BIT_RATE, maxOf(1_000_000, size.width * size.height * 6))
                setInteger(MediaFormat.KEY_FRAME_RATE, 30)
                setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1)
            }
            if (useHevcIfPossible) {
                val hevc = format(MediaFormat.MIMETYPE_VIDEO_HEVC)
                // HEVC is kept only when some regular codec can encode this exact format; AVC is
                // returned without that check.
                if (MediaCodecList(MediaCodecList.REGULAR_CODECS).findEncoderForFormat(hevc) != null) return hevc
            }
            return format(MediaFormat.MIMETYPE_VIDEO_AVC)
        }
    }

    fun describe(): String {
        return buildString {
            // A capability lookup that throws counts as no match; with no match, the name and
            // hardware flag print as null.
            val encoder = codecs.firstOrNull {
                it.isEncoder && runCatching { it.getCapabilitiesForType(mediaFormat.getString(MediaFormat.KEY_MIME))?.isFormatSupported(mediaFormat) == true }.getOrDefault(false)
            }
            val bitrate = runCatching { if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) O_2.c(mediaFormat) else null }.getOrNull()
            val profile = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) O_2.z(mediaFormat) else -1
            // Falls back to the integer value when the float one is missing
            val iFrameInterval = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // -1 counts as missing for both reads, as does an exception; if both miss, the
                // text is unknown.
                runCatching { O_2.a(mediaFormat) }.getOrNull()
                    ?.takeIf { it != -1f }
                    ?.toString()
                    ?: runCatching { O_2.w(mediaFormat) }.getOrNull()
                        ?.takeIf { it != -1 }
                        ?.toString()
                    ?: "unknown"
            } else {
                // Below Q this appends the text null, not unknown.
                null
            }

            append("mime = ").append(mediaFormat.getString(MediaFormat.KEY_MIME))
            append("; profile = ").append(if (profile == -1) "unknown" else "$profile")
            append("; name = ").append(encoder?.name)
            append("; i-frame-interval = ").append(iFrameInterval)
            // The value is divided by 1024 × 1024 and shown with two decimals, so 12,441,600 shows
            // as 11.87 Mbs; a null or failed read shows unknown.
            append("; bitrate = ").append(bitrate?.run { "%.2f Mbs".format(this.toFloat() / (1024 * 1024)) } ?: "unknown"
            )
            // isHardwareAccelerated exists only from API 29, so older devices get no such field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                append("; hardwareAccelerated = ").append(encoder?.isHardwareAccelerated)
            }
        }
    }
}
