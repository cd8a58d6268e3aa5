package media.codec

import android.media.MediaCodec
import android.media.MediaFormat

/** Whether this codec's capabilities for the format's MIME type accept [format]; a failing check counts as no. */
fun MediaCodec.matches(format: MediaFormat): Boolean = runCatching {
    codecInfo.getCapabilitiesForType(format.getString(MediaFormat.KEY_MIME)).isFormatSupported(format)
}.getOrDefault(false)
