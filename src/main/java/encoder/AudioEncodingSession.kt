package encoder

import android.media.MediaCodecInfo

/** The codec an encoding session writes with: the platform's codec description. */
typealias EncoderInfo = MediaCodecInfo

/** An audio encoding run (the export's audio thread): [getCodec] is its own codec, null when it has none. */
interface AudioEncodingSession {
    fun getCodec(): EncoderInfo?
}
