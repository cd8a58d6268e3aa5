package app.codec

import android.media.MediaCodecInfo
import android.media.MediaFormat

/**
 * The encoders among [codecInfos] that take [format]'s MIME type, e.g. "video/avc:
 * c2.android.avc.encoder" for an AVC export.
 */
class EncoderSelector(private val format: MediaFormat, private val codecInfos: List<MediaCodecInfo>) {

    fun describe(): String {
        val mime = format.getString(MediaFormat.KEY_MIME)
        val encoders = codecInfos.filter { info ->
            info.isEncoder && info.supportedTypes.any { it.equals(mime, ignoreCase = true) }
        }
        return "$mime: " + encoders.joinToString { it.name }
    }
}
